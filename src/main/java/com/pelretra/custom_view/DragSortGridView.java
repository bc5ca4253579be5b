/*
 * Lets the user reorder a grid by dragging. dispatchTouchEvent watches each gesture and, on touch
 * or after a long-press delay, startDrag snapshots the pressed cell into an ImageView drawn in the
 * overlay and hides the cell. While dragPosition is valid, move events go to moveMirror, which
 * follows the finger; when the finger crosses another cell, it asks a DragSortAdapter adapter to
 * move the data and requests a layout. layoutChildren then keeps whichever view shows dragPosition
 * invisible, and up or cancel calls stopDrag, which removes the mirror and shows every cell again.
 */
package com.pelretra.custom_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

/**
 * 可拖动排序的 GridView：按下（DRAG_WHEN_TOUCH）或长按（DRAG_BY_LONG_CLICK）一项后，该项的镜像跟随手指移动，
 * 移到另一项上时交给实现了 DragSortAdapter 的适配器调整数据顺序；开始拖动与放下时通知 OnDragSelectListener
 */
public class DragSortGridView extends GridView {

    public interface OnDragSelectListener {
        /**
         * 开始拖动，mirror 为跟随手指的镜像
         */
        void onDragSelect(View mirror);

        /**
         * 放下
         */
        void onPutDown(View mirror);
    }

    /**
     * 适配器实现它来交换数据：把 from 位置的数据移到 to 位置并刷新
     */
    public interface DragSortAdapter {
        void onItemMove(int from, int to);
    }

    /**
     * setDragModel takes these values; only 0 starts a drag on touch, and any other value takes
     * the long-press path.
     */
    private static final int DRAG_WHEN_TOUCH = 0;
    private static final int DRAG_BY_LONG_CLICK = 1;

    private final int touchSlop;
    private int dragModel = DRAG_BY_LONG_CLICK;
    /**
     * Delay in milliseconds before a still press starts a drag in long-press mode.
     */
    private long dragLongPressTime = 1000;
    private boolean canScroll = true;
    private OnDragSelectListener onDragSelectListener;

    private float downX, downY;
    /**
     * Position under the finger on the last down; the long-press runnable reads it when it fires.
     */
    private int pressPosition = INVALID_POSITION;
    //拖动中的位置，未拖动为 INVALID_POSITION
    private int dragPosition = INVALID_POSITION;
    private ImageView mirror;
    /**
     * Finger distance from the dragged cell's top-left at drag start, kept so the mirror does not
     * jump: a down at x 130 on a cell whose left is 100 gives offsetX 30, and a later move to x
     * 250 puts the mirror's left at 220.
     */
    private float offsetX, offsetY;

    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            startDrag(pressPosition);
        }
    };

    public DragSortGridView(Context context) {
        this(context, null);
    }

    public DragSortGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragModel(int dragModel) {
        this.dragModel = dragModel;
    }

    public void setDragLongPressTime(long time) {
        dragLongPressTime = time;
    }

    /**
     * false：按全部内容的高度测量，自身不滚动（放在滚动布局中）
     */
    public void setcanScroll(boolean canScroll) {
        this.canScroll = canScroll;
        requestLayout();
    }

    public void setOnDragSelectListener(OnDragSelectListener listener) {
        onDragSelectListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!canScroll) {
            // MeasureSpec keeps the mode in the top two bits, so the size is shifted right by two
            // to fit; AT_MOST with that huge bound lets GridView size itself to all its rows.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // A press outside every cell gives INVALID_POSITION and leaves the gesture to
                // GridView.
                pressPosition = pointToPosition((int) downX, (int) downY);
                if (pressPosition != INVALID_POSITION) {
                    if (dragModel == DRAG_WHEN_TOUCH) {
                        startDrag(pressPosition);
                        // Consumed, so for this down GridView only sees the synthetic cancel that
                        // startDrag sent.
                        return true;
                    }
                    postDelayed(longPressRunnable, dragLongPressTime);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDragging()) {
                    moveMirror(ev.getX(), ev.getY());
                    return true;
                }
                // A finger that moves past the touch slop before the delay is scrolling, so the
                // pending long press is dropped.
                if (Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) {
                    removeCallbacks(longPressRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Removed on every up or cancel, so a short tap never turns into a drag after the
                // finger lifts.
                removeCallbacks(longPressRunnable);
                if (isDragging()) {
                    stopDrag();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isDragging() {
        return dragPosition != INVALID_POSITION;
    }

    private void startDrag(int position) {
        // position is an adapter index, while children cover only visible items, hence the
        // first-visible offset; a cell that is off screen yields null and no drag.
        View child = getChildAt(position - getFirstVisiblePosition());
        if (child == null) {
            return;
        }
        //取消 GridView 自身的按下、点击状态
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, downX, downY, 0);
        // Sent straight to super, so GridView clears its pressed state and fires no item click for
        // this gesture.
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        if (getParent() != null) {
            // Stops a scrolling parent from taking the following move events.
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        // createBitmap rejects zero sizes, hence the minimum of 1 for a cell that is not laid out
        // yet.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, child.getWidth()), Math.max(1, child.getHeight()), Bitmap.Config.ARGB_8888);
        child.draw(new Canvas(bitmap));
        mirror = new ImageView(getContext());
        mirror.setImageBitmap(bitmap);
        mirror.measure(MeasureSpec.makeMeasureSpec(child.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(child.getHeight(), MeasureSpec.EXACTLY));
        mirror.layout(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        // The overlay draws the mirror above all children without adding it to the adapter-backed
        // child list.
        getOverlay().add(mirror);
        offsetX = downX - child.getLeft();
        offsetY = downY - child.getTop();

        // Set last, so isDragging turns true only once the mirror exists, which moveMirror needs.
        dragPosition = position;
        child.setVisibility(INVISIBLE);
        if (onDragSelectListener != null) {
            onDragSelectListener.onDragSelect(mirror);
        }
    }

    private void moveMirror(float x, float y) {
        int left = (int) (x - offsetX);
        int top = (int) (y - offsetY);
        mirror.layout(left, top, left + mirror.getWidth(), top + mirror.getHeight());
        invalidate();

        // The hit test uses the finger point, not the mirror's centre.
        int target = pointToPosition((int) x, (int) y);
        ListAdapter adapter = getAdapter();
        // Without an adapter implementing DragSortAdapter the mirror still follows the finger but
        // the order never changes.
        if (target != INVALID_POSITION && target != dragPosition && adapter instanceof DragSortAdapter) {
            ((DragSortAdapter) adapter).onItemMove(dragPosition, target);
            // dragPosition follows the moved item, so dragging from 2 across 3 then 4 calls
            // onItemMove(2, 3) and then onItemMove(3, 4).
            dragPosition = target;
            requestLayout();
        }
    }

    private void stopDrag() {
        getOverlay().remove(mirror);
        dragPosition = INVALID_POSITION;
        // Every visible child is shown again, because after reordering the hidden view may not be
        // the one startDrag hid.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        View putDown = mirror;
        // Cleared before the callback, yet the listener still gets the removed mirror view.
        mirror = null;
        if (onDragSelectListener != null) {
            onDragSelectListener.onPutDown(putDown);
        }
    }

    //数据顺序变化后重新布局，拖动中的那一格留空
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (isDragging()) {
            for (int i = 0; i < getChildCount(); i++) {
                // GridView reuses child views, so after a layout the view showing dragPosition may
                // be a different one; visibility is recomputed for every child.
                getChildAt(i).setVisibility(getFirstVisiblePosition() + i == dragPosition ? INVISIBLE : VISIBLE);
            }
        }
    }
}
