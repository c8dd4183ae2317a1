/*
 * Small stand-in for the chart library, written for this project from the app's own callers
 * (custom/ and StatisticalFragment); only what they use.
 */
package com.github.mikephil.charting.data;

/**
 * One point of a chart: its x and y values.
 */
public class Entry {
    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
