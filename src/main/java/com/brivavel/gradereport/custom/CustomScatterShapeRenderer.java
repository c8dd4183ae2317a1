/*
 * Scatter-chart shape renderer for MPAndroidChart that draws each point as one diagonal stroke
 * from top-left to bottom-right, sized by the data set's scatter shape size.
 */
package com.brivavel.gradereport.custom;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.renderer.scatter.IShapeRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class CustomScatterShapeRenderer implements IShapeRenderer {
    @Override
    public void renderShape(Canvas c, IScatterDataSet dataSet, ViewPortHandler viewPortHandler, float posX, float posY, Paint renderPaint) {

        // Example: shape size 10 draws from (x-5, y-5) to (x+5, y+5).
        float shapeHalf = dataSet.getScatterShapeSize() / 2f;
        c.drawLine(posX - shapeHalf, posY - shapeHalf, posX + shapeHalf, posY + shapeHalf, renderPaint);
    }
}
