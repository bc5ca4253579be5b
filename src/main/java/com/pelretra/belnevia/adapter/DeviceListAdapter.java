/*
 * Renders a map of type names to device lists as one section row per type. getView looks up the
 * key at that position, writes it as the section title, then rebuilds the section's inner layout
 * with one cell per device. Map insertion order fixes the row order, and clicks on real devices go
 * to the listener set through setOnDeviceSelectListener. The edit flag only changes whether unbind
 * marks show, and it takes effect on the next redraw.
 */
package com.pelretra.belnevia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 分组的设备列表：每一行是一个分类（分类名和它的设备），行号与左侧分类的序号一致。
 * 编辑模式下管理员的设备显示解绑标记。
 */
public class DeviceListAdapter extends BaseAdapter {

    private final LinkedHashMap<String, ArrayList<DeviceResult>> devices;
    private boolean edit;
    private OnDeviceSelectListener onDeviceSelectListener;

    public interface OnDeviceSelectListener {
        void onDeviceSelect(DeviceResult result);
    }

    public DeviceListAdapter(LinkedHashMap<String, ArrayList<DeviceResult>> devices, boolean edit) {
        this.devices = devices;
        this.edit = edit;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public void setOnDeviceSelectListener(OnDeviceSelectListener onDeviceSelectListener) {
        this.onDeviceSelectListener = onDeviceSelectListener;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        // Copies the key set to reach the n-th key, so each call walks the whole map. getView
        // calls it once per row.
        return new ArrayList<>(devices.keySet()).get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.device_list_section_layout_item, parent, false);
        }
        String type = (String) getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_type_title)).setText(type);
        LinearLayout llDevices = convertView.findViewById(R.id.ll_devices);
        // A reused row still holds the cells of the type it showed before, so they are cleared
        // before this type's devices are added. Without this, devices would pile up across binds.
        llDevices.removeAllViews();
        for (DeviceResult device : devices.get(type)) {
            View item = inflater.inflate(R.layout.device_list_layout_item, llDevices, false);
            ((ImageView) item.findViewById(R.id.iv_product)).setImageResource(DeviceUtil.getDeviceRes(device.getDevicetype()));
            ((TextView) item.findViewById(R.id.tv_nickname)).setText(device.getNickname());
            // The unbind mark needs all three conditions: edit mode on, a real device and
            // super-administrator rights.
            item.findViewById(R.id.tv_unbind).setVisibility(edit && !device.isVirtual() && device.isSuperAdministrator() ? View.VISIBLE : View.GONE);
            if (device.isVirtual()) {
                // 没有该类设备时的占位，不可点
                item.setAlpha(0.3f);
            } else {
                // The lambda captures this device and reads the listener at click time, so a
                // listener set after binding still receives clicks.
                item.setOnClickListener(v -> {
                    if (onDeviceSelectListener != null) {
                        onDeviceSelectListener.onDeviceSelect(device);
                    }
                });
            }
            llDevices.addView(item);
        }
        return convertView;
    }
}
