/*
 * Binds door sensor log entries into rows of the sensor record layout, grouped under date headers.
 * Rows with equal getCreateTimeID share one header, which prints the day of the entry at that
 * position. Each row shows an icon and text for the door and alarm state, plus the hour and
 * minute.
 */
package com.pelretra.belnevia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.NBDoorSensorRecordResult;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.pelretra.ultimaterecyclerview.UltimateViewAdapter;
import com.pelretra.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * A door sensor's own log entries under sticky date headers: door open or closed, and an alarm
 * mark. The caller's list is kept by reference.
 */
public class NBDoorSensorRecordsAdapter extends UltimateViewAdapter {
    private ArrayList<NBDoorSensorRecordResult.LogRecord> records;

    public NBDoorSensorRecordsAdapter(ArrayList<NBDoorSensorRecordResult.LogRecord> records) {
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
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only positions inside the list get a date. Past the end, the header keeps its previous
        // text.
        if (position < records.size()) {
            ((TextView) holder.itemView.findViewById(R.id.tv_head)).setText(DateUtil.dateToString(new Date(records.get(position).getCreateTime()), DateUtil.DatePattern.ONLY_DAY));
        }
    }

    @Override
    public int getAdapterItemCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public long generateHeaderId(int position) {
        // Grouping relies on this id alone; getCreateTime is used only for the text that is shown.
        return records.get(position).getCreateTimeID();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A position at or past the end of the list binds nothing and leaves the row as it was.
        if (position >= records.size()) {
            return;
        }
        // Both fields are compared with 1. An alarm of 1 picks the fire icon and adds the alarm
        // word, and an open of 1 says the door is open; any other value counts as no alarm or
        // closed. For example, open 0 with alarm 1 shows the closed text plus the alarm word with
        // the fire icon.
        NBDoorSensorRecordResult.LogRecord record = records.get(position);
        View view = holder.itemView;
        ((ImageView) view.findViewById(R.id.img_type)).setImageResource(record.getAlarm() == 1 ? R.drawable.fire : R.drawable.smoke_online);
        ((TextView) view.findViewById(R.id.tv_record)).setText((record.getOpen() == 1 ? "门已开" : "门已关") + (record.getAlarm() == 1 ? " 报警" : ""));
        ((TextView) view.findViewById(R.id.tv_time)).setText(DateUtil.dateToString(new Date(record.getCreateTime()), DateUtil.DatePattern.ONLY_HOUR_MINUTE));
    }
}
