/*
 * Turns check log entries into rows of the sensor record layout. The bind picks icon and text by
 * whether the entry counts as an opening, and timeOf picks and formats the time. Header methods
 * exist, but every row returns the same id -1 and the header bind writes nothing.
 */
package com.pelretra.belnevia.adapter;

import android.text.TextUtils;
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
 * Check log entries of a door sensor, gate or bracelet, one row each: "openlog" entries as door
 * openings, the others as alarms with their warning type. With openlog set every row is shown as
 * an opening. The caller's list is kept by reference.
 */
public class NBDoorWatingRecordsAdapter extends UltimateViewAdapter {
    /**
     * Set at construction. When true, it overrides each entry's own type.
     */
    private boolean openlog;
    private ArrayList<NBDoorSensorRecordResult> records;

    public NBDoorWatingRecordsAdapter(boolean openlog, ArrayList<NBDoorSensorRecordResult> records) {
        this.openlog = openlog;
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
    }

    @Override
    public int getAdapterItemCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public long generateHeaderId(int position) {
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= records.size()) {
            return;
        }
        NBDoorSensorRecordResult record = records.get(position);
        View view = holder.itemView;
        // An entry counts as an opening when the adapter flag is set or its type is exactly
        // "openlog". Everything else, a null type included, is shown as an alarm.
        boolean open = openlog || "openlog".equals(record.getType());
        ((ImageView) view.findViewById(R.id.img_type)).setImageResource(open ? R.drawable.smoke_online : R.drawable.fire);
        String text = open ? "开门" : "报警";
        // The warning type is added only to alarms and only when it is non-empty. An alarm with
        // warning type X reads as the alarm word followed by " (X)".
        if (!open && !TextUtils.isEmpty(record.getWarningtype())) {
            text = text + " (" + record.getWarningtype() + ")";
        }
        ((TextView) view.findViewById(R.id.tv_record)).setText(text);
        ((TextView) view.findViewById(R.id.tv_time)).setText(timeOf(record));
    }

    /**
     * The entry's time, or its alarm time: epoch milliseconds are shown as a date, other text as
     * it is.
     */
    private static String timeOf(NBDoorSensorRecordResult record) {
        // An empty or null time falls back to alarmtime, which may itself be null.
        String time = TextUtils.isEmpty(record.getTime()) ? record.getAlarmtime() : record.getTime();
        // isDigitsOnly is true for an empty string, so the isEmpty check keeps an empty alarmtime
        // from reaching parseLong. Strings of digits only are read as epoch milliseconds.
        if (time != null && TextUtils.isDigitsOnly(time) && !time.isEmpty()) {
            return DateUtil.dateToString(new Date(Long.parseLong(time)), DateUtil.DatePattern.ONLY_MINUTE);
        }
        // Non-numeric text, such as an already formatted time, is shown unchanged, and null
        // becomes an empty string.
        return time == null ? "" : time;
    }
}
