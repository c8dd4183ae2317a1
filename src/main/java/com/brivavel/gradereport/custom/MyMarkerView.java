/*
 * Chart marker that, when an entry is highlighted, shows the matching Grade's value, coefficient
 * and time. It uses the entry's x value as an index into the static StatisticalFragment.lsGrade,
 * so chart entries must be built in that list's order with x equal to the position. The stored
 * time is parsed as yyyy-MM-dd HH:mm:ss and shown as dd-MM-yyyy HH:mm:ss.
 */
package com.brivavel.gradereport.custom;

import android.content.Context;
import android.widget.TextView;

import com.brivavel.gradereport.R;
import com.brivavel.gradereport.common.DateUtils;
import com.brivavel.gradereport.fragment.StatisticalFragment;
import com.brivavel.gradereport.model.Grade;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.Date;

public class MyMarkerView extends MarkerView {
    private TextView tvContent;
    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (StatisticalFragment.lsGrade.isEmpty()) return;
        // The float x is truncated to an int index, so x 2.0 selects the third grade; an x past
        // the end of the list throws IndexOutOfBoundsException.
        Grade grade = StatisticalFragment.lsGrade.get((int)e.getX());
        if (grade != null) {
            Date date = DateUtils.convertStringToDate(grade.getTime(), "yyyy-MM-dd HH:mm:ss");
            tvContent.setText("Điểm: " + grade.getGrade() + " Hệ số " + grade.getCoefficient() + "\n" +
                    " Ngày: " + DateUtils.convertDateToString(date, "dd-MM-yyyy HH:mm:ss"));
        }

        // Called after setting the text so that MarkerView measures and lays out the new content.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Centers the marker horizontally on the point and places it entirely above the point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
