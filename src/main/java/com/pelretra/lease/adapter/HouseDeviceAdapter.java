/*
 * Supplies a list widget with one row per DeviceResult, showing a device-type icon and the
 * nickname. Each row's delete, edit and replace taps go to one OnItemOperateLinsener with the row
 * position. getView inflates a row only when no recycled view is offered and keeps its ViewHolder
 * in the view tag. It then rebinds the data and click handlers on every call. The list is held by
 * reference, not copied, so the caller's later changes to it appear here.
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
 * 房间内的绑定
 */
public class HouseDeviceAdapter extends BaseAdapter {

    /**
     * getCount and getView read this list directly, so it must not be null when the widget asks
     * for rows.
     */
    private ArrayList<DeviceResult> results;
    private OnItemOperateLinsener operateLinsener;

    public void setOperateLinsener(OnItemOperateLinsener operateLinsener) {
        this.operateLinsener = operateLinsener;
    }

    /**
     * Only swaps the reference; nothing here notifies the attached widget, so the rows show the
     * new data only once they are redrawn.
     */
    public void setResults(ArrayList<DeviceResult> results) {
        this.results = results;
    }

    public HouseDeviceAdapter(ArrayList<DeviceResult> results) {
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
        // Every row gets id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder is cached in the tag; otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.operate_house_device_layout_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DeviceResult deviceResult = results.get(position);
        String deviceType = deviceResult.getDevicetype();
        viewHolder.ivDeviceType.setImageResource(DeviceUtil.getDeviceRes(deviceType));
        viewHolder.tvDeviceNickname.setText(deviceResult.getNickname());
        // New listeners are set on each call because a recycled row may now show a different
        // position; keeping the old ones would report the previous row's index.
        viewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (operateLinsener != null) {
                    operateLinsener.onItemDelete(position);
                }
            }
        });

        viewHolder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (operateLinsener != null) {
                    operateLinsener.onItemEdit(position);
                }
            }
        });
        viewHolder.tvReplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (operateLinsener != null) {
                    operateLinsener.onItemReplace(position);
                }
            }
        });

        return convertView;
    }

    /**
     * Each callback gets the index into results of the row whose button was tapped; a missing
     * listener means taps are ignored.
     */
    public interface OnItemOperateLinsener {
        void onItemDelete(int position);

        void onItemEdit(int position);

        void onItemReplace(int position);
    }

    /**
     * Fields are filled through ButterKnife by the matching generated binding, which requires all
     * five ids in the inflated layout.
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
}
