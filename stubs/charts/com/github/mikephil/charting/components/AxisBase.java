/*
 * Small stand-in for the chart library, written for this project from the app's own callers
 * (custom/ and StatisticalFragment); only what they use.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * One axis of a chart; it only holds the formatter of its labels.
 */
public class AxisBase {
    private IAxisValueFormatter mValueFormatter = new IAxisValueFormatter() {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return String.valueOf(value);
        }
    };

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return mValueFormatter;
    }
}
