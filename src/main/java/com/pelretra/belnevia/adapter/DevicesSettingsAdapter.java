/*
 * Fills a menu list from SettingResult entries. Each row shows the entry's icon and title, and the
 * type code returned by getItem lets the caller tell which entry was tapped.
 */
package com.pelretra.belnevia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.SettingResult;

import java.util.ArrayList;

/**
 * 设备设置菜单。getItem 返回条目的操作码；静默条目（"4"）按附加值 "1"/"0" 显示开关状态。
 */
public class DevicesSettingsAdapter extends BaseAdapter {

    private final ArrayList<SettingResult> settings;

    public DevicesSettingsAdapter(ArrayList<SettingResult> settings) {
        this.settings = settings;
    }

    @Override
    public int getCount() {
        return settings.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the type code rather than the SettingResult, so the click handler receives the
        // value of getType.
        return settings.get(position).getType();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_setting_layout_item, parent, false);
        }
        SettingResult setting = settings.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(setting.getIcon());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(setting.getTitle());
        ImageView ivState = convertView.findViewById(R.id.iv_state);
        // Only the row of type "4" gets the switch image: on when its value is exactly "1", and
        // off for anything else, null included. Every other row hides the image, which also clears
        // one left by a recycled row.
        if ("4".equals(setting.getType())) {
            ivState.setImageResource("1".equals(setting.getValue()) ? R.drawable.kaiguankai : R.drawable.kaiguanbi);
            ivState.setVisibility(View.VISIBLE);
        } else {
            ivState.setVisibility(View.GONE);
        }
        return convertView;
    }
}
