/*
 * Linear easing for chart animations: progress passes through unchanged, so the animation advances
 * at a constant rate.
 */
package com.brivavel.gradereport.custom;

import com.github.mikephil.charting.animation.EasingFunction;

public class MyEasingFunction implements EasingFunction {
    @Override
    public float getInterpolation(float input) {
        return input;
    }
}
