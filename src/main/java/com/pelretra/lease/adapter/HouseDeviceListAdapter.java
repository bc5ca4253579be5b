/*
 * Backs a list widget with rows built from DeviceResult entries, each showing an icon chosen by
 * DeviceUtil from the device type and the device nickname. Delete, edit and replace buttons
 * forward the row position to the listener set through setOperateListener. Rows are recycled: a
 * ViewHolder is created only for newly inflated views, is stored in the view tag, and is rebound
 * on every getView call. The adapter shares the list object passed to it rather than copying it.
 */
package com.pelretra.lease.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.utils.DeviceUtil;

import java.util.ArrayList;

/**
 * 房屋详情绑定智能设备列表
 */
public class HouseDeviceListAdapter extends BaseAdapter {

    /**
     * The adapter reads this list directly in getCount and getView, so a null list fails as soon
     * as rows are requested.
     */
    private ArrayList<DeviceResult> results;

    private OnItemOperateLinsener onItemOperateLinsener;

    public void setOperateListener(OnItemOperateLinsener onItemOperateLinsener) {
        this.onItemOperateLinsener = onItemOperateLinsener;
    }

    /**
     * Replaces the list reference without telling the widget, so the rows refresh only when the
     * caller triggers a redraw.
     */
    public void setResults(ArrayList<DeviceResult> results) {
        this.results = results;
    }


    public HouseDeviceListAdapter(ArrayList<DeviceResult> results) {
        this.results = results;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int i) {
        return results.get(i);
    }

    @Override
    public long getItemId(int i) {
        // All rows report id 0, so no row can be told apart by its id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // When the widget offers no recycled view, a row is inflated without a parent and its
        // holder is saved as the tag; a reused view brings its holder back from the tag.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.house_device_layout_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DeviceResult deviceResult = results.get(position);
        String deviceType = deviceResult.getDevicetype();
        viewHolder.ivDeviceType.setImageResource(DeviceUtil.getDeviceRes(deviceType));
        viewHolder.tvDeviceNickname.setText(deviceResult.getNickname());
        // Handlers are replaced on every bind so that each one captures the position now shown; a
        // recycled row would otherwise keep its old index.
        viewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemOperateLinsener != null) {
                    onItemOperateLinsener.onItemDelete(position);
                }
            }
        });

        viewHolder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemOperateLinsener != null) {
                    onItemOperateLinsener.onItemEdit(position);

                }
            }
        });

        viewHolder.tvReplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemOperateLinsener != null) {
                    onItemOperateLinsener.onItemReplace(position);
                }
            }
        });

        return convertView;
    }

    /**
     * ButterKnife.bind fills these fields through the generated binding, and every one of the five
     * ids must exist in house_device_layout_item.
     */
    static class ViewHolder {
        @BindView(R.id.iv_device_type)
        ImageView ivDeviceType;
        @BindView(R.id.tv_edit)
        TextView tvEdit;
        @BindView(R.id.tv_delete)
        TextView tvDelete;
        @BindView(R.id.tv_replace)
        TextView tvReplace;
        @BindView(R.id.tv_device_nickname)
        TextView tvDeviceNickname;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Positions passed here index the results list; when no listener is set, taps do nothing.
     */
    public interface OnItemOperateLinsener {
        void onItemDelete(int position);

        void onItemEdit(int position);

        void onItemReplace(int position);
    }
}
