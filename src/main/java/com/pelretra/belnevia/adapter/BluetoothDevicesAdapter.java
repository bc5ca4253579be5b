/*
 * List adapter over the caller's list of discovered Bluetooth devices, one row each with name and
 * hardware address. A device that reports no name shows a fixed placeholder. The MissingPermission
 * suppression covers getName, which newer Android versions guard behind the Bluetooth connect
 * permission, so the caller must hold it before the list is shown.
 */
package com.pelretra.belnevia.adapter;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelretra.belnevia.R;

import java.util.ArrayList;

/**
 * 扫描到的蓝牙设备：名称和 MAC
 */
public class BluetoothDevicesAdapter extends BaseAdapter {

    private final ArrayList<BluetoothDevice> devices;

    public BluetoothDevicesAdapter(ArrayList<BluetoothDevice> devices) {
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

    @SuppressLint("MissingPermission")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bluetooth_device_layout_item, parent, false);
        }
        // Looked up per row from the shared list, so a recycled row always shows the device at its
        // current position.
        BluetoothDevice device = devices.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(device.getName() == null ? "未知设备" : device.getName());
        ((TextView) convertView.findViewById(R.id.tv_mac)).setText(device.getAddress());
        return convertView;
    }
}
