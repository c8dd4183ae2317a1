/*
 * Fill formatter that makes a line chart fill to one fixed y position set at construction,
 * whatever the data set or provider.
 */
package com.brivavel.gradereport.custom;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class MyFillFormatter implements IFillFormatter {
    private float mFillPos = 0f;

    public MyFillFormatter(float fillPos) {
        this.mFillPos = fillPos;
    }

    @Override
    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
        return mFillPos;
    }
}
