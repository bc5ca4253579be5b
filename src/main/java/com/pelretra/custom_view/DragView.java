/*
 * Makes an image view draggable inside its parent by changing its translation, not its layout
 * position. onTouchEvent takes every gesture: movement beyond the touch slop turns it into a drag
 * that clampX and clampY keep inside the parent, and an up without a drag counts as a click for
 * the listener. After a drag with welt set, moveToEdge animates the view to the nearer left or
 * right side, with an overshoot when bounce is set. setmovbe animates it back to translation zero.
 */
package com.pelretra.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.OvershootInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 悬浮球：可在父布局内拖动，点击回调 OnClickListener；welt 松手后贴到最近的左右边，bounce 贴边时带回弹；
 * setmovbe 回到布局中的默认位置
 */
public class DragView extends AppCompatImageView {

    public interface OnClickListener {
        void onDragViewClick();
    }

    private static final int ANIM_DURATION = 300;

    private final int touchSlop;
    private boolean welt;
    private boolean bounce;
    private OnClickListener onClickListener;
    /**
     * Raw screen coordinates are used because the view moves under the finger, so view-local
     * coordinates would shift with each translation.
     */
    private float downRawX, downRawY;
    private float startTranslationX, startTranslationY;
    private boolean dragging;

    public DragView(Context context) {
        this(context, null);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean getWelt() {
        return welt;
    }

    public void setWelt(boolean welt) {
        this.welt = welt;
    }

    public boolean getBounce() {
        return bounce;
    }

    public void setBounce(boolean bounce) {
        this.bounce = bounce;
    }

    public void setDragViewClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    /**
     * 回到默认位置
     */
    public void setmovbe() {
        animate().cancel();
        // Translation zero is the position given by layout.
        animate().translationX(0).translationY(0).setInterpolator(null).setDuration(ANIM_DURATION).start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running snap or return animation, so the drag starts from where the view
                // is now.
                animate().cancel();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
                dragging = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from intercepting the rest of the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Once crossed, the slop stays crossed for the gesture, so moving back near the
                // start point still drags.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // The new translation is the start translation plus the finger's total travel
                    // since down, not a per-event delta.
                    setTranslationX(clampX(startTranslationX + dx));
                    setTranslationY(clampY(startTranslationY + dy));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (welt) {
                        moveToEdge();
                    }
                } else if (onClickListener != null) {
                    onClickListener.onDragViewClick();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture neither clicks nor snaps to an edge.
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    //左右移动的范围：不出父布局
    private float clampX(float translationX) {
        View parent = (View) getParent();
        if (parent == null) {
            return translationX;
        }
        // With left 20, right 120 and a parent 400 wide, translation is kept between -20 and 280.
        return Math.max(-getLeft(), Math.min(parent.getWidth() - getRight(), translationX));
    }

    private float clampY(float translationY) {
        View parent = (View) getParent();
        if (parent == null) {
            return translationY;
        }
        return Math.max(-getTop(), Math.min(parent.getHeight() - getBottom(), translationY));
    }

    private void moveToEdge() {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        // The centre includes the current translation: left 20, translation 200 and width 100 give
        // 270, past half of a 400-wide parent, so the target is 280, the right edge; vertical
        // translation is left as it is.
        float center = getLeft() + getTranslationX() + getWidth() / 2f;
        float target = center < parent.getWidth() / 2f ? -getLeft() : parent.getWidth() - getRight();
        animate().translationX(target).setInterpolator(bounce ? new OvershootInterpolator() : null)
                .setDuration(ANIM_DURATION).start();
    }
}
