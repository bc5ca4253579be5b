/*
 * Popup offering two choices: it reports "1" for the first item and "2" for the second to a
 * listener set through addOnItemSelect. Showing it dims the host activity's window to 0.7 through
 * ScreenUtil.blackWindow. Dismissing it restores the window to 1 and releases the ButterKnife
 * bindings. Selecting an item does not dismiss the popup; only the cancel button or a touch
 * outside it does.
 */
package com.pelretra.belnevia.invite;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelretra.belnevia.R;
import com.pelretra.utils.ScreenUtil;

public class TimeTypePopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {
    private Activity context;
    private Unbinder bind;
    private OnItemSelect mOnGenderSelect;

    public TimeTypePopupWindow(Activity context, int width, int height) {
        super(width, height);
        this.context = context;
        initPop();
    }

    private void initPop() {
        // Focusable with a background drawable and outside touches enabled, so a tap outside the
        // popup dismisses it, which then runs onDismiss.
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setAnimationStyle(R.style.take_photo_anim);
        View view = View.inflate(context, R.layout.invite_select_layout_pop, null);
        // Bindings are made before setContentView, and the Unbinder is kept so onDismiss can
        // release them.
        bind = ButterKnife.bind(this, view);
        setContentView(view);
        setOnDismissListener(this);
    }


    @OnClick(R.id.tv_cancel)
    public void onViewClicked() {
        dismiss();
    }

    @OnClick({R.id.item_one, R.id.item_two})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.item_one:
                // With no listener registered, taps on the items do nothing.
                if (mOnGenderSelect != null) {
                    mOnGenderSelect.select("1");
                }
                break;
            case R.id.item_two:
                if (mOnGenderSelect != null) {
                    mOnGenderSelect.select("2");
                }
                break;
        }
    }

    @Override
    public void onDismiss() {
        bind.unbind();
        // This runs on every dismissal path, so the dimming applied in showAtLocation is undone
        // however the popup closes.
        ScreenUtil.blackWindow(context, 1);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        ScreenUtil.blackWindow(context, 0.7f);
    }




    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void addOnItemSelect(OnItemSelect onGenderSelect) {
        mOnGenderSelect = onGenderSelect;
    }

    public interface OnItemSelect {
        void select(String item);
    }
}
