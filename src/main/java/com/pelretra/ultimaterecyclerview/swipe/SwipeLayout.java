/*
 * Implements a horizontal swipe-to-reveal row on top of ViewDragHelper. Touch events go to the
 * helper, which captures only the surface and clamps it between 0 and minus the bottom view's
 * width. On release the helper settles the surface open or closed, and computeScroll drives that
 * animation frame by frame. surfaceLeft records the surface position so onLayout can keep it in
 * place during a drag or settle, and derive it from open when idle. open changes, and the listener
 * fires, only through setOpen, once per real change.
 */
package com.pelretra.ultimaterecyclerview.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A row that slides open to the left. Its first child is the button row, placed at the right
 * edge behind the last child, the surface, which the user drags left by up to the button row's
 * width to reveal it.
 */
public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final ViewDragHelper dragHelper;
    private final int minFlingVelocity;
    private SwipeListener swipeListener;
    /**
     * Last settled state; only setOpen changes it.
     */
    private boolean open;
    /**
     * The surface's left edge relative to this layout: 0 is closed and -getDragDistance() is fully
     * open.
     */
    private int surfaceLeft;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The helper works on this view's children and asks the callback about capture, bounds and
        // release.
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public void open(boolean smooth) {
        moveTo(true, smooth);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        moveTo(false, smooth);
    }

    private View getSurfaceView() {
        // The surface is the last child so it draws on top; with a single child, that child is the
        // surface and there is no bottom view.
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private View getBottomView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private int getDragDistance() {
        View bottom = getBottomView();
        // Drag distance is the bottom view's measured width, so it is 0 before measurement or
        // without a bottom view, which stops tryCaptureView from accepting a drag.
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    private void moveTo(boolean toOpen, boolean smooth) {
        View surface = getSurfaceView();
        int target = toOpen ? -getDragDistance() : 0;
        // smoothSlideViewTo returns false when the surface is already at target, and the direct
        // move below then still updates state. When a slide does start, open is set later by
        // onViewDragStateChanged on reaching idle.
        if (smooth && surface != null && dragHelper.smoothSlideViewTo(surface, target, surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
            return;
        }
        // Any drag or settle in progress is cancelled before the surface moves by its distance to
        // target.
        dragHelper.abort();
        if (surface != null) {
            surface.offsetLeftAndRight(target - surface.getLeft());
        }
        surfaceLeft = target;
        setOpen(toOpen);
        requestLayout();
    }

    private void setOpen(boolean nowOpen) {
        // A call with the current state does nothing, so the listener fires once per change.
        if (nowOpen == open) {
            return;
        }
        open = nowOpen;
        if (swipeListener != null) {
            if (open) {
                swipeListener.onOpen(this);
            } else {
                swipeListener.onClose(this);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        View bottomView = getBottomView();
        if (bottomView != null) {
            // The bottom view is pinned to the right edge: width 1080 with a 240-wide bottom view
            // places it at 840 to 1080.
            bottomView.layout(width - bottomView.getMeasuredWidth(), 0, width, bottomView.getMeasuredHeight());
        }
        View surface = getSurfaceView();
        if (surface != null) {
            // While dragging or settling, the helper-driven surfaceLeft is kept, so a layout pass
            // in that time does not snap the surface to its settled spot.
            if (dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
                surfaceLeft = open ? -getDragDistance() : 0;
            }
            surface.layout(surfaceLeft, 0, surfaceLeft + surface.getMeasuredWidth(), surface.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Consuming every event keeps the rest of the gesture coming to this view, so the helper
        // sees the whole drag.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling moves the settle on by one frame; invalidation continues until it
        // reports done.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the surface can be grabbed, and only when there is something to reveal.
            return child == getSurfaceView() && getDragDistance() > 0;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getDragDistance();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The clamp keeps left within -distance to 0. With distance 240, left -300 becomes
            // -240 and left 20 becomes 0.
            return Math.max(-getDragDistance(), Math.min(0, left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Returning the current top locks vertical movement.
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            surfaceLeft = left;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A fast leftward fling opens and a fast rightward one closes; a slower release opens
            // only past half. Example: distance 240, xvel 0, surfaceLeft -130 is below -120, so
            // the row opens.
            boolean toOpen = xvel < -minFlingVelocity
                    || (xvel <= minFlingVelocity && surfaceLeft < -getDragDistance() / 2);
            dragHelper.settleCapturedViewAt(toOpen ? -getDragDistance() : 0, releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Once a drag starts, ancestors are asked to stop intercepting so they do not take
            // over the gesture.
            if (state == ViewDragHelper.STATE_DRAGGING) {
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            } else if (state == ViewDragHelper.STATE_IDLE) {
                // At rest the row counts as open only when exactly at -distance; any other resting
                // position reports closed.
                setOpen(getDragDistance() > 0 && surfaceLeft == -getDragDistance());
            }
        }
    }
}
