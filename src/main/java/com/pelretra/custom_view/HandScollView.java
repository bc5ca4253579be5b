/*
 * Floating view the user drags around the screen with a finger, which reports taps to a click
 * listener and can slide off to the right and back with animation. A GestureDetector records the
 * down point and passes scroll events to dispathEvent. dispathEvent moves the view by direct
 * layout calls clamped to the display size, and taps go to the listener. Once a drag passes 30 px,
 * mAlreadyMove stops parent layout passes from snapping the view back and turns hide and show into
 * no-ops; nothing in this class clears it.
 */
package com.pelretra.custom_view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class HandScollView extends View {
    /**
     * Raw screen coordinates of the previous move event, used to compute each step's delta;
     * downX/downY keep the press point for the drag threshold.
     */
    private int lastX, lastY;
    private int downX, downY;
    private boolean mAlreadyMove;

    private int mScreenWidth;
    private int mScreenHeight;
    private GestureDetector mGestureDetector;
    private View.OnClickListener mClickListener;

    private ObjectAnimator mInAnim, mOutAnim;
    private int mTranslationLenght;
    private final int ANIM_DURATION = 300;
    private float density;

    private static final String TAG = "HanderScollView";

    public HandScollView(Context context) {
        super(context);
        init(context);
    }

    public HandScollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HandScollView(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnSingleTapUp(View.OnClickListener listener) {
        this.mClickListener = listener;
    }

    private void init(Context context) {
        post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after the first layout, when getWidth is no longer zero; the
                // slide distance is the width plus 40 dp so the view fully clears the edge.
                mTranslationLenght = getWidth();
                mTranslationLenght = mTranslationLenght + dip2px(40);

            }
        });


        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        density = dm.density;

        mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                lastX = (int) e.getRawX();
                lastY = (int) e.getRawY();
                downX = lastX;
                downY = lastY;
                // 设置该事件不拦截
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Log.w(TAG, "onSingleTapUp");
                if (mClickListener != null) {
                    mClickListener.onClick(HandScollView.this);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                    float distanceX, float distanceY) {
                dispathEvent(e2);
                return true;
            }

        });
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        // After a drag, parent layout passes are ignored so the view stays where the finger left
        // it.
        if (!mAlreadyMove)
            super.layout(l, t, r, b);
    }

    /**
     * 用于移动时布局调整
     */
    private void moveLayout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }
        // Always consuming the event lets the detector see the whole gesture from down to up.
        return true;
    }


    /**
     * 事件分发处理
     */
    private void dispathEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // 移动的距离
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;
                // View的四个顶点的坐标
                int left = getLeft() + dx;
                int bottom = getBottom() + dy;
                int right = getRight() + dx;
                int top = getTop() + dy;
                // 左边出界处理
                if (left < 0) {
                    left = 0;
                    right = left + getWidth();
                }
                // 上边出界处理
                if (top < 0) {
                    top = 0;
                    bottom = top + getHeight();
                }
                // 右边处理
                if (right > mScreenWidth) {
                    right = mScreenWidth;
                    left = right - getWidth();
                }
                // 下边处理
                if (bottom > mScreenHeight) {
                    bottom = mScreenHeight;
                    top = bottom - getHeight();
                }
                // 移动距离有一定大小才认为移动
                if (!mAlreadyMove && (Math.abs((int) event.getRawX() - downX) > 30
                        || Math.abs((int) event.getRawY() - downY) > 30)) {
                    mAlreadyMove = true;
                }
                // 移动组件（View）
                moveLayout(left, top, right, bottom);
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
        }

    }

    public void hide() {
        if (mOutAnim == null) {
            // The animator keeps the slide distance it had when first created, so it uses whatever
            // mTranslationLenght held at that moment.
            mOutAnim = ObjectAnimator.ofFloat(HandScollView.this, "translationX", 0.0f, mTranslationLenght);
        }
        if (mAlreadyMove || mOutAnim.isRunning()) {
            return;
        }
        ObjectAnimator in = mInAnim;
        if (in != null && in.isRunning()) {
            // Ending the slide-in jumps translationX to 0, so the slide-out starts from the
            // on-screen position.
            in.end();
        }
        mOutAnim.setDuration(ANIM_DURATION);
        mOutAnim.start();
    }

    public void show() {
        if (mInAnim == null) {
            mInAnim = ObjectAnimator.ofFloat(HandScollView.this, "translationX", mTranslationLenght, 0.0f);
        }
        ObjectAnimator mInAnim = this.mInAnim;
        if (mAlreadyMove || mInAnim.isRunning()) {
            return;
        }

        ObjectAnimator out = mOutAnim;
        if (out != null && out.isRunning()) {
            // Likewise, ending the slide-out puts the view at the full offset before it slides
            // back.
            out.end();
        }
        mInAnim.setDuration(ANIM_DURATION);
        mInAnim.start();
    }

    private int dip2px(float dpValue) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 40 dp at density 2.0 gives
        // 80.5, which truncates to 80.
        return (int) (dpValue * density + 0.5f);
    }


}
