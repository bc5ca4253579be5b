/*
 * Shows permission groups as a single-choice list in which only the row whose id equals
 * checkGroupId is ticked. The adapter keeps the caller's list, so changes to it appear once the
 * list is refreshed.
 */
package com.pelretra.belnevia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.PermissionGroupResult;

import java.util.ArrayList;

/**
 * 多设备权限组单选列表，勾选 id 等于 checkGroupId 的一行
 */
public class PermissionGroupListSelectAdapter extends BaseAdapter {
    private ArrayList<PermissionGroupResult> records;
    private String checkGroupId;

    public PermissionGroupListSelectAdapter(ArrayList<PermissionGroupResult> records) {
        this.records = records;
    }

    /**
     * Only stores the id, so rows already on screen show the change after the list is refreshed. A
     * null id ticks no row.
     */
    public void setCheckGroupId(String checkGroupId) {
        this.checkGroupId = checkGroupId;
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
        // Recycled views are reused, so both the name and the check state are set on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.permission_select_layout_item, parent, false);
        }
        PermissionGroupResult group = records.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(group.getGroupname());
        ((CheckBox) convertView.findViewById(R.id.cb_check)).setChecked(group.get_id() != null && group.get_id().equals(checkGroupId));
        return convertView;
    }
}
