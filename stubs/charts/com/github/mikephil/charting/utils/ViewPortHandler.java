/*
 * Small stand-in for the chart library, written for this project from the app's own callers
 * (custom/ and StatisticalFragment); only what they use.
 */
package com.github.mikephil.charting.utils;

/**
 * Describes how the chart's content is currently shown.
 */
public class ViewPortHandler {
    /** Horizontal zoom factor; this chart never zooms, so it is always 1. */
    public float getScaleX() {
        return 1f;
    }
}
