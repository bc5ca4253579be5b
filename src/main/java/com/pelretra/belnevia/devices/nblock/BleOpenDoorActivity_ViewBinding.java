/*
 * Connects BleOpenDoorActivity's fields to views in its layout and routes taps on the sensor icon
 * and the back button to onViewClicked. The constructor looks up each required view by id and
 * keeps the two clickable views, so unbind can later remove their listeners and null every bound
 * field.
 */
package com.pelretra.belnevia.devices.nblock;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelretra.custom_view.MyGridView;
import com.pelretra.belnevia.R;

/**
 * 蓝牙开门
 */
public class BleOpenDoorActivity_ViewBinding implements Unbinder {
    private BleOpenDoorActivity target;

    private View ivSensorStatusView;
    private View ibBackView;

    /**
     * Uses the window's decor view as the search root, so the content view must already be set
     * when this runs.
     */
    public BleOpenDoorActivity_ViewBinding(BleOpenDoorActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BleOpenDoorActivity_ViewBinding(final BleOpenDoorActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws an IllegalStateException naming the field when the id is
        // missing from the layout or the view has the wrong type.
        target.btnConnect = Utils.findRequiredViewAsType(source, R.id.btn_connect, "field 'btnConnect'", ImageButton.class);
        view = Utils.findRequiredView(source, R.id.iv_sensor_status, "field 'ivSensorStatus' and method 'onViewClicked'");
        target.ivSensorStatus = Utils.castView(view, R.id.iv_sensor_status, "field 'ivSensorStatus'", ImageView.class);
        ivSensorStatusView = view;
        // The debouncing listener drops further clicks on any debounced view until the main thread
        // handles its next posted task, so a quick double tap calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.gvFunction = Utils.findRequiredViewAsType(source, R.id.gv_function, "field 'gvFunction'", MyGridView.class);
        view = Utils.findRequiredView(source, R.id.ib_back, "field 'ibBack' and method 'onViewClicked'");
        target.ibBack = Utils.castView(view, R.id.ib_back, "field 'ibBack'", ImageButton.class);
        ibBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.btnBattery = Utils.findRequiredViewAsType(source, R.id.tv_battery, "field 'btnBattery'", TextView.class);
        target.kaisuo_img = Utils.findRequiredViewAsType(source, R.id.kaisuo_img, "field 'kaisuo_img'", ImageView.class);

    }

    @Override
    public void unbind() {
        BleOpenDoorActivity target = this.target;
        // Calling unbind twice is an error, since the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.btnConnect = null;

        target.ivSensorStatus = null;
        target.gvFunction = null;
        target.ibBack = null;
        target.btnBattery = null;
        target.kaisuo_img = null;

        ivSensorStatusView.setOnClickListener(null);
        ivSensorStatusView = null;
        ibBackView.setOnClickListener(null);
        ibBackView = null;

    }
}
