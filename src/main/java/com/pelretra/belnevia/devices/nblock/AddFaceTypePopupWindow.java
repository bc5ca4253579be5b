/*
 * Reuses AddDigitalTypePopupWindow unchanged except for the labels: the constructor overwrites the
 * texts of its two items after the parent has built them.
 */
package com.pelretra.belnevia.devices.nblock;

import android.app.Activity;

/**
 * Popup offering two ways to add a face: "remote" (a photo sent to the server) or "bluetooth"
 * (enrolled on the lock's camera). The digital-password popup with the face wording.
 */
public class AddFaceTypePopupWindow extends AddDigitalTypePopupWindow {

    public AddFaceTypePopupWindow(Activity context, int width, int height) {
        super(context, width, height);
        itemOne.setText("远程添加人脸");
        itemTwo.setText("蓝牙添加人脸(推荐)");
    }
}
