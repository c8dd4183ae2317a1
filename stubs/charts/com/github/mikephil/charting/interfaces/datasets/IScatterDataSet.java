/*
 * Small stand-in for the chart library, written for this project from the app's own callers
 * (custom/ and StatisticalFragment); only what they use.
 */
package com.github.mikephil.charting.interfaces.datasets;

/**
 * A set of entries drawn as separate shapes.
 */
public interface IScatterDataSet {
    /** Width of the shape drawn for each entry, in pixels. */
    float getScatterShapeSize();
}
