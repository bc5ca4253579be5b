/*
 * Binds each log record to a row with an alert sentence and its hour:minute time. The
 * sticky-header decoration groups records with equal getTimeID under one day header. The list is
 * read by index directly, so the fragment changes it through the adapter's removeAllInternal and
 * insertInternal.
 */
package com.pelretra.belnevia.devices.sensor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.SensorRecordResult;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.pelretra.ultimaterecyclerview.UltimateViewAdapter;
import com.pelretra.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * Sensor log records under sticky date headers, newest first. The caller's list is kept by
 * reference.
 */
public class SensorRecordsAdapter extends UltimateViewAdapter {
    /**
     * The same list object the fragment fills; it is never copied here.
     */
    private ArrayList<SensorRecordResult.LogRecord> records;
    private String nickname;
    private String deviceType;

    public SensorRecordsAdapter(String nickname, String deviceType, ArrayList<SensorRecordResult.LogRecord> records) {
        this.nickname = nickname;
        this.deviceType = deviceType;
        this.records = records;
    }

    @Override
    public RecyclerView.ViewHolder newFooterHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder newHeaderHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new UltimateRecyclerviewViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sensor_record_item_layout, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new UltimateRecyclerviewViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.head_date_item, parent, false));
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as empty, giving no rows.
        return records == null ? 0 : records.size();
    }

    @Override
    public long generateHeaderId(int position) {
        // Consecutive records returning the same getTimeID are drawn under one header, whose date
        // text comes from the record at the given position.
        return records.get(position).getTimeID();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions beyond the list are left unbound instead of indexing out of range.
        if (position < records.size()) {
            ((TextView) holder.itemView.findViewById(R.id.tv_head)).setText(DateUtil.dateToString(new Date(records.get(position).getCreatedat()), DateUtil.DatePattern.ONLY_DAY));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= records.size()) {
            return;
        }
        SensorRecordResult.LogRecord record = records.get(position);
        View view = holder.itemView;
        ((ImageView) view.findViewById(R.id.img_type)).setImageResource(R.drawable.fire);
        String type = DeviceUtil.getDeviceNameByType(deviceType);
        int text;
        // The warning type picks the string: "1" text_alert, "17" text_relieve_alert, "13"
        // text_test_alert, anything else including null text_unknow_alert; each is formatted with
        // the nickname and the type's display name.
        if ("1".equals(record.getWarningtype())) {
            text = R.string.text_alert;
        } else if ("17".equals(record.getWarningtype())) {
            text = R.string.text_relieve_alert;
        } else if ("13".equals(record.getWarningtype())) {
            text = R.string.text_test_alert;
        } else {
            text = R.string.text_unknow_alert;
        }
        ((TextView) view.findViewById(R.id.tv_record)).setText(view.getContext().getString(text, nickname, type));
        ((TextView) view.findViewById(R.id.tv_time)).setText(DateUtil.dateToString(new Date(record.getCreatedat()), DateUtil.DatePattern.ONLY_HOUR_MINUTE));
    }
}
