package com.pelretra.belnevia.devices.nblock;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class ZoomableImageView extends AppCompatImageView implements ScaleGestureDetector.OnScaleGestureListener {

    private float mScaleFactor = 1.f;
    private ScaleGestureDetector mScaleDetector;
    private Matrix mMatrix = new Matrix();
    private float mPreviousSpan;

    public ZoomableImageView(Context context) {
        this(context, null);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mScaleDetector = new ScaleGestureDetector(context, this);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // mScaleFactor holds the total zoom across gestures and is clamped to 0.1..10; for example three
        // 2x steps give 8, and a fourth gives 16, held at 10.
        float previous = mScaleFactor;
        mScaleFactor *= detector.getScaleFactor();

        // Don't let the object get too small or too large.
        mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10f));

        // The matrix gets the step to the clamped total. It pivots on the view
        // centre, not the pinch focus, and the integer halves drop a half pixel on odd sizes.
        float step = mScaleFactor / previous;
        mMatrix.postScale(step, step, getWidth() / 2, getHeight() / 2);
        // The image matrix only takes effect when the scale type is MATRIX.
        setImageMatrix(mMatrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        mPreviousSpan = detector.getCurrentSpan();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mScaleDetector.onTouchEvent(ev);
        // Every touch is consumed and super is never called, so click listeners on this view do
        // not fire.
        return true;
    }
}
