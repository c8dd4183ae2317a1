package com.brivavel.gradereport.expand;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import com.brivavel.gradereport.custom.OnSwipeListener;

/**
 * Image view for document pages: each new image is fitted and centred, two fingers zoom it (1x to
 * 4x of the fitted size) and one finger pans it while zoomed in. A horizontal swipe while not zoomed
 * in asks the listener for the next (swipe left) or previous (swipe right) document.
 */
public class ZoomableImageView extends AppCompatImageView {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private Matrix mMatrix = new Matrix();
    private final float[] mValues = new float[9];
    /**
     * Zoom relative to the fitted image; 1 means not zoomed in.
     */
    private float saveScale = MIN_SCALE;
    private float fitWidth, fitHeight;
    private int viewWidth, viewHeight;
    private PointF last = new PointF();
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private SwipeImageListener listener;

    public ZoomableImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float origScale = saveScale;
                saveScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, saveScale * detector.getScaleFactor()));
                float factor = saveScale / origScale;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                setImageMatrix(mMatrix);
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new OnSwipeListener() {
            @Override
            public boolean onSwipe(Direction direction) {
                // Only a swipe over the whole, unzoomed image changes the document; a zoomed image
                // pans instead.
                if (listener == null || saveScale > MIN_SCALE)
                    return false;
                if (direction == Direction.left) {
                    listener.nextDocument();
                    return true;
                }
                if (direction == Direction.right) {
                    listener.preDocument();
                    return true;
                }
                return false;
            }
        });
    }

    public void setListener(SwipeImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor can set an image before this class's fields exist.
        if (mMatrix != null)
            fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        fitImage();
    }

    /**
     * Scales the image to fit inside the view, centres it and drops any zoom.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth == 0 || viewHeight == 0)
            return;
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        float scale = Math.min((float) viewWidth / dw, (float) viewHeight / dh);
        fitWidth = scale * dw;
        fitHeight = scale * dh;
        saveScale = MIN_SCALE;
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((viewWidth - fitWidth) / 2, (viewHeight - fitHeight) / 2);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning follows one finger and only while zoomed in; a pinch moves the image
                // through its focus point instead.
                if (saveScale > MIN_SCALE && !mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    mMatrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    fixTranslation();
                    setImageMatrix(mMatrix);
                }
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining finger continues the pan from where it is.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(index), event.getY(index));
                break;
        }
        return true;
    }

    /**
     * Keeps the image edges at or outside the view's edges; an image narrower (or shorter) than
     * the view stays centred on that axis.
     */
    private void fixTranslation() {
        mMatrix.getValues(mValues);
        float fixX = getFixTrans(mValues[Matrix.MTRANS_X], viewWidth, fitWidth * saveScale);
        float fixY = getFixTrans(mValues[Matrix.MTRANS_Y], viewHeight, fitHeight * saveScale);
        mMatrix.postTranslate(fixX, fixY);
    }

    private float getFixTrans(float trans, float viewSize, float contentSize) {
        if (contentSize <= viewSize)
            return (viewSize - contentSize) / 2 - trans;
        if (trans > 0)
            return -trans;
        if (trans < viewSize - contentSize)
            return viewSize - contentSize - trans;
        return 0;
    }

    public interface SwipeImageListener {
        void nextDocument();

        void preDocument();
    }
}
