/*
 * Same shortcut grid as BraceletShortcutItemAdapter with nothing changed: the constructor passes
 * all three arguments straight to it.
 */
package com.pelretra.belnevia.adapter;

import android.app.Activity;

import com.pelretra.belnevia.bean.result.SettingResult;

import java.util.ArrayList;

/**
 * 门锁页的快捷功能格子：与手环页相同，getItem 给出 SettingResult
 */
public class DeviceShortcutItemAdapter extends BraceletShortcutItemAdapter {

    public DeviceShortcutItemAdapter(Activity context, ArrayList<SettingResult> settings, boolean showIcon) {
        super(context, settings, showIcon);
    }
}
