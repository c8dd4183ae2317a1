/*
 * Small stand-in for the chart library, written for this project from the app's own callers
 * (custom/ and StatisticalFragment); only what they use.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Turns a value on an axis into the label drawn beside that axis.
 */
public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
