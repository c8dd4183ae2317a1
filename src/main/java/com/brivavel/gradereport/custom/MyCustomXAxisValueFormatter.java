/*
 * X-axis formatter whose label depends on the chart's current horizontal zoom, read from the
 * ViewPortHandler, rather than only on the value.
 */
package com.brivavel.gradereport.custom;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class MyCustomXAxisValueFormatter implements IAxisValueFormatter {
    private DecimalFormat mFormat;
    private ViewPortHandler mViewPortHandler;

    public MyCustomXAxisValueFormatter(ViewPortHandler viewPortHandler) {
        this.mViewPortHandler = viewPortHandler;
        mFormat = new DecimalFormat("###,###,###,##0.0");
    }


    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Thresholds are checked from the largest down. A scale above 5 labels every value "4",
        // above 3 "3", and above 1 "2". At 1 or below it shows the value itself with one decimal;
        // for example, scale 4 gives "3".
        float scaleX = mViewPortHandler.getScaleX();
        if (scaleX > 5) {
            return "4";
        } else if (scaleX > 3) {
            return "3" ;
        } else if (scaleX > 1) {
            return "2";
        } else {
            return mFormat.format(value);
        }
    }
}
