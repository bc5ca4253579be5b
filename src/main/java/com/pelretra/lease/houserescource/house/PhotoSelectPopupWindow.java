/*
 * Pop-up offering album, camera or cancel as the image source. Every button dismisses first, which
 * also lifts the dim set by showAtLocation. Then the listener, if any, gets the choice for album
 * or camera. Cancel and a missing listener report nothing.
 */
package com.pelretra.lease.houserescource.house;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.pelretra.belnevia.R;
import com.pelretra.utils.ScreenUtil;

/**
 * 选择图片来源：相册报 "0"，拍照报 "1"
 */
public class PhotoSelectPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener, View.OnClickListener {
    private Activity context;
    private OnItemSelect onItemSelect;

    public PhotoSelectPopupWindow(Activity context, int width, int height) {
        super(width, height);
        this.context = context;
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setAnimationStyle(R.style.take_photo_anim);
        View view = View.inflate(context, R.layout.photo_select_layout_pop, null);
        view.findViewById(R.id.tv_album).setOnClickListener(this);
        view.findViewById(R.id.tv_camera).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        setContentView(view);
        setOnDismissListener(this);
    }

    public void addOnSelect(OnItemSelect onItemSelect) {
        this.onItemSelect = onItemSelect;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the checks means even cancel, or a missing listener, closes the pop-up
        // and restores the window.
        dismiss();
        if (onItemSelect == null || v.getId() == R.id.tv_cancel) {
            return;
        }
        // Any id that is neither cancel nor album reports "1", which in practice is the camera
        // button.
        onItemSelect.select(v.getId() == R.id.tv_album ? "0" : "1");
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        ScreenUtil.blackWindow(context, 0.7f);
    }

    @Override
    public void onDismiss() {
        // Also runs on outside taps and back, so the dim never stays behind.
        ScreenUtil.blackWindow(context, 1f);
    }

    public interface OnItemSelect {
        void select(String option);
    }
}
