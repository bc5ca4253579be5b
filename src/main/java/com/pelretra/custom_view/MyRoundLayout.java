/*
 * Clips everything its children draw to a rounded rectangle the size of the layout, using the
 * radius from setAllDiagonal; a radius of zero or less skips clipping.
 */
package com.pelretra.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 圆角布局：按 setAllDiagonal 设置的半径（px）裁剪四个角，0 为直角
 */
public class MyRoundLayout extends FrameLayout {

    /**
     * Reused on every frame to avoid allocating during drawing.
     */
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private int radius;

    public MyRoundLayout(Context context) {
        super(context);
    }

    public MyRoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllDiagonal(int radius) {
        // Invalidates only when the radius really changes.
        if (this.radius != radius) {
            this.radius = radius;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (radius <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // Only the children are clipped; the layout's own background is drawn before dispatchDraw.
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
