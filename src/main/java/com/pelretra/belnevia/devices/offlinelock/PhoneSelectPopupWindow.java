/*
 * Builds a plain list of the given phone numbers under a title. A tap calls the registered
 * OnItemSelect with that number, and cancel closes the popup. While the popup is shown the
 * activity window is passed 0.7f through ScreenUtil.blackWindow, and it is reset to 1f on dismiss.
 */
package com.pelretra.belnevia.devices.offlinelock;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelretra.belnevia.R;
import com.pelretra.utils.ScreenUtil;

import java.util.ArrayList;

/**
 * Popup listing the phone numbers of one contact under its name; a tap reports the number.
 */
public class PhoneSelectPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {

    private Activity context;
    private OnItemSelect onItemSelect;

    public PhoneSelectPopupWindow(Activity context, int screenWidth, int screenHeight, final ArrayList<String> phones, String title) {
        super(screenWidth, screenHeight);
        this.context = context;
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.take_photo_anim);
        View view = View.inflate(context, R.layout.phone_select_layout_pop, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        ListView lvPhone = view.findViewById(R.id.lv_phone);
        // phones backs the adapter and is indexed by position on each tap, so it must not change
        // while the popup is open.
        lvPhone.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, phones));
        // The listener field is read at tap time, so addOnPhoneSelect may be called after
        // construction; with no listener set, taps do nothing.
        lvPhone.setOnItemClickListener((parent, itemView, position, id) -> {
            if (onItemSelect != null) {
                // Selecting a number leaves the popup open; only cancel, an outside touch or
                // dismiss() closes it.
                onItemSelect.selectPhone(phones.get(position));
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        this.setContentView(view);
        this.setOnDismissListener(this);
    }

    public void addOnPhoneSelect(OnItemSelect onItemSelect) {
        this.onItemSelect = onItemSelect;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        ScreenUtil.blackWindow(context, 0.7f);
    }

    @Override
    public void onDismiss() {
        ScreenUtil.blackWindow(context, 1f);
    }

    public interface OnItemSelect {
        void selectPhone(String phone);
    }
}
