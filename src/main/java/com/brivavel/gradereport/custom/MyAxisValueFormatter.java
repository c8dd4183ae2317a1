/*
 * MPAndroidChart axis formatter that labels every value with one decimal and grouping separators
 * taken from the default locale, so 1234.56 becomes "1,234.6" in a US-style locale.
 */
package com.brivavel.gradereport.custom;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public class MyAxisValueFormatter implements IAxisValueFormatter {

    private DecimalFormat mFormat;

    public MyAxisValueFormatter() {
        mFormat = new DecimalFormat("###,###,###,##0.0");
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return ""+mFormat.format(value);
    }
}
