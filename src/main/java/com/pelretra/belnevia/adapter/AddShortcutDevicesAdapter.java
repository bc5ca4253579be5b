/*
 * List adapter over the caller's list of devices; the constructor keeps the reference, so caller
 * changes show after notifyDataSetChanged. Each row shows the type icon and the nickname followed
 * by the type name, both icon and name looked up through DeviceUtil from the device type.
 */
package com.pelretra.belnevia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.utils.DeviceUtil;

import java.util.List;

/**
 * 可加到首页的设备：图标、备注名、设备类型
 */
public class AddShortcutDevicesAdapter extends BaseAdapter {

    private final List<DeviceResult> devices;

    public AddShortcutDevicesAdapter(List<DeviceResult> devices) {
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Uses the same row layout as the new-device list, so both lists look alike.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_type_layout_item, parent, false);
        }
        DeviceResult device = devices.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(DeviceUtil.getDeviceRes(device.getDevicetype()));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(device.getNickname() + "（" + DeviceUtil.getDeviceNameByType(device.getDevicetype()) + "）");
        return convertView;
    }
}
