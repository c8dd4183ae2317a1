/*
 * Small stand-in for the chart library, written for this project from the app's own callers
 * (custom/ and StatisticalFragment); only what they use.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * A view drawn by the chart next to the tapped point. It is never attached to a window: the chart
 * draws it itself, at the point's position plus getOffset().
 */
public class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /**
     * Called by the chart when a point is tapped. Subclasses fill in their content first and then
     * call this, which measures and lays the marker out at its new size.
     */
    public void refreshContent(Entry e, Highlight highlight) {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /** Where the marker's top-left corner goes, relative to the point; by default on the point. */
    public MPPointF getOffset() {
        return new MPPointF(0, 0);
    }
}
