/*
 * Feeds a grid of shortcut cells from a list of SettingResult. getView inflates or reuses a cell
 * and fills its icon and title from the setting at that position. getItem hands the same
 * SettingResult back to the click handler. The list and activity are held by reference, so list
 * changes show once the caller notifies the adapter.
 */
package com.pelretra.belnevia.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.SettingResult;

import java.util.ArrayList;

/**
 * Shortcut grid of a device page: one icon and title per SettingResult; getItem gives the
 * SettingResult, whose type the page acts on. With showIcon false only the titles show.
 */
public class BraceletShortcutItemAdapter extends BaseAdapter {
    private Activity context;
    private ArrayList<SettingResult> settings;
    private boolean showIcon;

    public BraceletShortcutItemAdapter(Activity context, ArrayList<SettingResult> settings, boolean showIcon) {
        this.context = context;
        this.settings = settings;
        this.showIcon = showIcon;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView read the list without a check, so they
        // are reached only while it is non-null.
        return settings == null ? 0 : settings.size();
    }

    @Override
    public Object getItem(int position) {
        return settings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.device_shortcut_item_layout, null);
        }
        SettingResult setting = settings.get(position);
        ImageView ivIcon = convertView.findViewById(R.id.iv_icon);
        // Visibility is set on every bind, not only on inflate, because a reused cell keeps
        // whatever the last bind left. The icon is still loaded when hidden.
        ivIcon.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        ivIcon.setImageResource(setting.getIcon());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(setting.getTitle());
        return convertView;
    }
}
