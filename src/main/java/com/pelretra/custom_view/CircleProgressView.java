/*
 * Draws a grey ring with a rounded arc on top for the fraction set by setPercent. Both strokes are
 * 6 dp wide and centred in the view's largest square.
 */
package com.pelretra.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * 环形进度：灰色底环上从顶部顺时针画出已完成的比例
 */
public class CircleProgressView extends View {

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float percent;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke width in px, e.g. 18 px at density 3.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(stroke);
        backPaint.setColor(ContextCompat.getColor(context, R.color.widgets_progress_back));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.widgets_progress));
    }

    /**
     * @param percent 0 到 1
     */
    public void setPercent(float percent) {
        // Out-of-range values are clamped, so 1.5 draws a full ring and -0.2 draws no arc.
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Strokes are centred on the path, so the oval is inset by half the stroke to keep the
        // ring inside the bounds.
        float half = backPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // e.g. a 300x200 view with an 18 px stroke: size 200, oval from (59, 9) to (241, 191).
        oval.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
                (getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
        canvas.drawArc(oval, 0, 360, false, backPaint);
        // -90 starts at the top, and the sweep runs clockwise: 0.25 sweeps 90 degrees, to three
        // o'clock.
        canvas.drawArc(oval, -90, 360 * percent, false, progressPaint);
    }
}
