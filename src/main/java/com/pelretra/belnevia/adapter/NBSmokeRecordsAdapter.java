/*
 * Renders a list of smoke-detector log records as rows under date headers, using an
 * UltimateViewAdapter subclass. The constructor stores the caller's list and a nickname.
 * onCreateViewHolder and onCreateHeaderViewHolder inflate the row and header layouts, and the bind
 * methods fill them from the record at the same position. Each row's message is picked from the
 * record's warning type and formatted with the nickname and the device name from DeviceUtil.
 * Headers show the record's day, and rows show its hour and minute.
 */
package com.pelretra.belnevia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.NBSmokeRecordResult;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.pelretra.ultimaterecyclerview.UltimateViewAdapter;
import com.pelretra.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;

public class NBSmokeRecordsAdapter extends UltimateViewAdapter {
    /**
     * Stored as given, so the caller and the adapter share this list. It may be null, which
     * getAdapterItemCount treats as empty.
     */
    private ArrayList<NBSmokeRecordResult.LogRecord> records;
    /**
     * Passed as the first format argument into every row's message template.
     */
    private String nickname;

    public NBSmokeRecordsAdapter(String nickname, ArrayList<NBSmokeRecordResult.LogRecord> records) {
        this.records = records;
        this.nickname = nickname;

    }

    /**
     * Header and footer views supplied to the base adapter get the plain base holder, which has no
     * bound fields.
     */
    @Override
    public RecyclerView.ViewHolder newFooterHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder newHeaderHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    /**
     * The row view is inflated with attachToRoot false, because the RecyclerView attaches it
     * itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sensor_record_item_layout, parent, false);
        RecyclerView.ViewHolder vh = new ViewContentHolder(view);
        return vh;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.head_date_item, parent, false);
        RecyclerView.ViewHolder vh = new ViewHeadHolder(view);
        return vh;
    }

    /**
     * A null list and an empty list both report zero rows; otherwise the count equals the list
     * size.
     */
    @Override
    public int getAdapterItemCount() {
        return (records != null && records.size() > 0) ? records.size() : 0;
    }

    /**
     * Takes the header id from the record's time id, read directly by position with no bounds or
     * null check. It therefore relies on being called only for positions inside the list.
     */
    @Override
    public long generateHeaderId(int postion) {
        return (records.get(postion).getTimeID());
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Accepts a position only if it is below the item count and in range for the list. With a
        // custom header view the range is 1 to size, and without one it is 0 to size-1. For 3
        // records that gives 1–3 or 0–2.
        if ((position) < getItemCount() && (customHeaderView != null ? (position) <= records.size() : (position) < records.size())
                && (customHeaderView == null || (position) > 0)) {
            // createtime is passed to Date as epoch milliseconds and formatted to the day only.
            String dateStr = DateUtil.dateToString(new Date(records.get(position).getCreatetime()), DateUtil.DatePattern.ONLY_DAY);
            ((ViewHeadHolder) holder).tvHead.setText(dateStr);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if ((position) < getItemCount() && (customHeaderView != null ? (position) <= records.size() : (position) < records.size())
                && (customHeaderView == null || (position) > 0)) {
            // The record is read at the unshifted position, the same index the guard just
            // accepted.
            NBSmokeRecordResult.LogRecord sensorRecordResult = records.get(position);
            ((ViewContentHolder) holder).imgType.setImageResource(R.drawable.fire);
            // The device name is the same for every row; only the message template varies.
            String type = DeviceUtil.getDeviceName(DeviceUtil.DeviceType.NBSMOKE);
            String warnings = sensorRecordResult.getWarningtype();
            // Warning types "1", "17" and "13" each select their own string template, and any
            // other value, including null, falls to the unknown-alert text. Every template gets
            // the nickname first and the device name second.
            if ("1".equals(warnings)) {
                ((ViewContentHolder) holder).tvRecord.setText(String.format(((ViewContentHolder) holder).getContext().getString(R.string.text_alert), nickname, type));
            } else if ("17".equals(warnings)) {
                ((ViewContentHolder) holder).tvRecord.setText(String.format(((ViewContentHolder) holder).getContext().getString(R.string.text_relieve_alert), nickname, type));
            } else if ("13".equals(warnings)) {
                ((ViewContentHolder) holder).tvRecord.setText(String.format(((ViewContentHolder) holder).getContext().getString(R.string.text_test_alert), nickname, type));
            } else {
                ((ViewContentHolder) holder).tvRecord.setText(String.format(((ViewContentHolder) holder).getContext().getString(R.string.text_unknow_alert), nickname, type));
            }

            ((ViewContentHolder) holder).tvTime.setText(DateUtil.dateToString(new Date(sensorRecordResult.getCreatetime()), DateUtil.DatePattern.ONLY_HOUR_MINUTE));
        }
    }

    /**
     * ButterKnife.bind runs after super and fills the three annotated views, which stay null until
     * the constructor finishes.
     */
    static class ViewContentHolder extends UltimateRecyclerviewViewHolder {
        @BindView(R.id.img_type)
        ImageView imgType;
        @BindView(R.id.tv_record)
        TextView tvRecord;
        @BindView(R.id.tv_time)
        TextView tvTime;

        ViewContentHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds the single text view that receives the formatted day.
     */
    class ViewHeadHolder extends UltimateRecyclerviewViewHolder {
        @BindView(R.id.tv_head)
        TextView tvHead;

        ViewHeadHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
