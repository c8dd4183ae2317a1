/*
 * Small stand-in for the chart library, written for this project from the app's own callers
 * (custom/ and StatisticalFragment); only what they use.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its entries as one line with a dot on each point, y labels on the left and an x label
 * under each point. Tapping a point highlights it and shows the marker above it; tapping
 * elsewhere hides it. No zoom, no scrolling, no animation.
 */
public class LineChart extends View {
    private static final int Y_LABEL_COUNT = 5;

    private final List<Entry> mEntries = new ArrayList<>();
    private final AxisBase mXAxis = new AxisBase();
    private final AxisBase mAxisLeft = new AxisBase();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private MarkerView mMarker;
    private Highlight mHighlighted;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    // Value ranges shown, worked out in setData.
    private float mXMin, mXMax, mYMin, mYMax;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mLinePaint.setColor(Color.parseColor("#0595e5"));
        mLinePaint.setStrokeWidth(2 * mDensity);
        mAxisPaint.setColor(Color.GRAY);
        mLabelPaint.setColor(Color.DKGRAY);
        mLabelPaint.setTextSize(11 * mDensity);
        setData(new ArrayList<Entry>());
    }

    /**
     * Replaces the entries (drawn in list order) and clears the highlight. The y range runs from 0
     * (or the lowest value, if below 0) to the highest value.
     */
    public void setData(List<Entry> entries) {
        mEntries.clear();
        mEntries.addAll(entries);
        mHighlighted = null;
        mXMin = mYMin = 0;
        mXMax = mYMax = 1;
        for (int i = 0; i < mEntries.size(); i++) {
            Entry e = mEntries.get(i);
            if (i == 0 || e.getX() < mXMin) mXMin = e.getX();
            if (i == 0 || e.getX() > mXMax) mXMax = e.getX();
            mYMin = Math.min(mYMin, e.getY());
            if (i == 0 || e.getY() > mYMax) mYMax = e.getY();
        }
        // A single x (or y) value is drawn in the middle of a range one unit wide.
        if (mXMax == mXMin) {
            mXMin -= 0.5f;
            mXMax += 0.5f;
        }
        if (mYMax == mYMin) {
            mYMax = mYMin + 1;
        }
        invalidate();
    }

    public List<Entry> getEntries() {
        return mEntries;
    }

    public AxisBase getXAxis() {
        return mXAxis;
    }

    public AxisBase getAxisLeft() {
        return mAxisLeft;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public MarkerView getMarker() {
        return mMarker;
    }

    /** The tapped point's values, or null when nothing is highlighted. */
    public Highlight getHighlighted() {
        return mHighlighted;
    }

    /** Where the entry is drawn, in pixels of this view. */
    public MPPointF getPosition(Entry e) {
        return new MPPointF(pixelX(e.getX()), pixelY(e.getY()));
    }

    // Content area: room for the y labels on the left and the x labels at the bottom.
    private float left() {
        return 40 * mDensity;
    }

    private float top() {
        return 16 * mDensity;
    }

    private float right() {
        return getWidth() - 16 * mDensity;
    }

    private float bottom() {
        return getHeight() - 24 * mDensity;
    }

    private float pixelX(float x) {
        return left() + (x - mXMin) / (mXMax - mXMin) * (right() - left());
    }

    private float pixelY(float y) {
        return bottom() - (y - mYMin) / (mYMax - mYMin) * (bottom() - top());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The nearest point within a finger's reach is highlighted; a tap elsewhere clears it.
            Entry nearest = null;
            double best = 24 * mDensity;
            for (Entry e : mEntries) {
                double d = Math.hypot(pixelX(e.getX()) - event.getX(), pixelY(e.getY()) - event.getY());
                if (d <= best) {
                    best = d;
                    nearest = e;
                }
            }
            mHighlighted = nearest == null ? null : new Highlight(nearest.getX(), nearest.getY());
            if (nearest != null && mMarker != null) {
                mMarker.refreshContent(nearest, mHighlighted);
            }
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(left(), top(), left(), bottom(), mAxisPaint);
        canvas.drawLine(left(), bottom(), right(), bottom(), mAxisPaint);

        mLabelPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            float value = mYMin + (mYMax - mYMin) * i / (Y_LABEL_COUNT - 1);
            canvas.drawText(mAxisLeft.getValueFormatter().getFormattedValue(value, mAxisLeft),
                    left() - 4 * mDensity, pixelY(value) + mLabelPaint.getTextSize() / 3, mLabelPaint);
        }

        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < mEntries.size(); i++) {
            Entry e = mEntries.get(i);
            float x = pixelX(e.getX());
            float y = pixelY(e.getY());
            if (i > 0) {
                Entry prev = mEntries.get(i - 1);
                canvas.drawLine(pixelX(prev.getX()), pixelY(prev.getY()), x, y, mLinePaint);
            }
            canvas.drawCircle(x, y, 3 * mDensity, mLinePaint);
            canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(e.getX(), mXAxis),
                    x, bottom() + 16 * mDensity, mLabelPaint);
        }

        if (mHighlighted != null) {
            float x = pixelX(mHighlighted.getX());
            float y = pixelY(mHighlighted.getY());
            canvas.drawCircle(x, y, 6 * mDensity, mLinePaint);
            if (mMarker != null) {
                MPPointF offset = mMarker.getOffset();
                canvas.save();
                canvas.translate(x + offset.x, y + offset.y);
                mMarker.draw(canvas);
                canvas.restore();
            }
        }
    }
}
