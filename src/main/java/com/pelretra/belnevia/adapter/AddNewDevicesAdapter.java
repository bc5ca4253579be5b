/*
 * List adapter over two parallel arrays: row i shows names[i] with icons[i] as an image resource.
 * The count comes from names alone, so icons must be at least as long or getView throws. A
 * recycled row is reused when given, and a new one is inflated only when convertView is null.
 */
package com.pelretra.belnevia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelretra.belnevia.R;

/**
 * 可添加的设备类型：名称 i 配图标 i
 */
public class AddNewDevicesAdapter extends BaseAdapter {

    private final String[] names;
    private final int[] icons;

    public AddNewDevicesAdapter(String[] names, int[] icons) {
        this.names = names;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_type_layout_item, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(icons[position]);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(names[position]);
        return convertView;
    }
}
