/*
 * Draws the image clipped to the largest centred circle, then an optional ring on top.
 * setWitchBorde sets the ring's width and colour, and the ring is skipped while borderWidth is 0.
 */
package com.pelretra.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆形图片，可加描边
 */
public class CircleImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 描边宽度（dp）与颜色
     */
    public void setWitchBorde(int widthDp, int color) {
        // Converts dp to px, rounding to nearest: 2 dp at density 2.75 gives 5.5 + 0.5, truncated
        // to 6 px.
        borderWidth = (int) (widthDp * getResources().getDisplayMetrics().density + 0.5f);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The smaller half-side wins: a 200x100 view gets radius 50 centred at (100, 50).
        float radius = Math.min(cx, cy);
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        // The clip is scoped by save and restore, so the border drawn afterwards is not clipped.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            // Inset by half the stroke, so the ring's outer edge meets the clip circle instead of
            // spilling past it.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
