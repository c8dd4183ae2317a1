/*
 * Small stand-in for the chart library, written for this project from the app's own callers
 * (custom/ and StatisticalFragment); only what they use.
 */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

/**
 * Maps the elapsed fraction of an animation to its progress (getInterpolation from
 * TimeInterpolator).
 */
public interface EasingFunction extends TimeInterpolator {
}
