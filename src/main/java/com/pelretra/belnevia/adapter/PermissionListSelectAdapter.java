/*
 * Lists a device's permission groups for single choice and ticks the row whose raw group name
 * equals checkGroupName. The comparison uses the name before "superuser" is swapped for its
 * display label.
 */
package com.pelretra.belnevia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.DevicePermission;

import java.util.ArrayList;

/**
 * 设备权限组单选列表，勾选组名等于 checkGroupName 的一行；"superuser" 显示为默认用户
 */
public class PermissionListSelectAdapter extends BaseAdapter {
    private ArrayList<DevicePermission> records;
    private String checkGroupName;

    public PermissionListSelectAdapter(ArrayList<DevicePermission> records) {
        this.records = records;
    }

    /**
     * Must be the raw group name: the default-user row is ticked only by "superuser", not by its
     * display label. A null value ticks nothing.
     */
    public void setCheckGroupName(String checkGroupName) {
        this.checkGroupName = checkGroupName;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.permission_select_layout_item, parent, false);
        }
        // Read once and used for both the label and the check; a null name shows empty text and is
        // never ticked.
        String groupname = records.get(position).getGroupname();
        ((TextView) convertView.findViewById(R.id.tv_name)).setText("superuser".equals(groupname) ? "默认用户" : groupname);
        ((CheckBox) convertView.findViewById(R.id.cb_check)).setChecked(groupname != null && groupname.equals(checkGroupName));
        return convertView;
    }
}
