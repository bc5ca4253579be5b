/*
 * Lists category names from a fixed array and marks the one at the selected index. The selected
 * cell gets the selected state and a white background, and all others get the other colour.
 */
package com.pelretra.belnevia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelretra.belnevia.R;

/**
 * 设备列表左侧的分类，选中的分类高亮
 */
public class DeviceListTypeAdapter extends BaseAdapter {

    private final String[] types;
    /**
     * Starts at 0, so the first type is selected until setSelectIndex is called. That setter does
     * not refresh the list, so the caller has to notify the adapter afterwards.
     */
    private int selectIndex;

    public DeviceListTypeAdapter(String[] types) {
        this.types = types;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    @Override
    public int getCount() {
        return types.length;
    }

    @Override
    public Object getItem(int position) {
        return types[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_list_type_layout_item, parent, false);
        }
        TextView tvType = convertView.findViewById(R.id.tv_type_title);
        tvType.setText(types[position]);
        boolean selected = position == selectIndex;
        tvType.setSelected(selected);
        // Both colours are set explicitly because a recycled cell may still carry the other
        // background.
        convertView.setBackgroundColor(ContextCompat.getColor(parent.getContext(), selected ? R.color.colorWhite : R.color.item1Color_50));
        return convertView;
    }
}
