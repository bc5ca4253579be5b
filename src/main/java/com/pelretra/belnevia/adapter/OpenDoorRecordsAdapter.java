/*
 * Binds lock records into rows grouped by day under sticky headers. Each row shows the time to the
 * second, who opened and by which device, and a tap reports the view and position to the listener.
 * The header id and the header text both come from the record's getLongTime formatted as a day, so
 * rows of one day share a header.
 */
package com.pelretra.belnevia.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.LockRecordResult;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.pelretra.ultimaterecyclerview.UltimateViewAdapter;
import com.pelretra.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * 开门记录：按日期分组，每行是时间、开门人和方式；点击交给 OnItemClickListener
 */
public class OpenDoorRecordsAdapter extends UltimateViewAdapter {
    protected ArrayList<LockRecordResult> records;
    protected DeviceResult deviceResult;
    private OnItemClickListener onItemClickListener;

    public OpenDoorRecordsAdapter(ArrayList<LockRecordResult> records, DeviceResult deviceResult) {
        this.records = records;
        this.deviceResult = deviceResult;
    }

    /**
     * Holds a single listener: a later call replaces the earlier one, and null stops click
     * reports.
     */
    public void addOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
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
        return new UltimateRecyclerviewViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lock_record_layout_item, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new UltimateRecyclerviewViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.head_date_item, parent, false));
    }

    @Override
    public int getAdapterItemCount() {
        return records == null ? 0 : records.size();
    }

    /**
     * 同一天的记录在同一个日期头下
     */
    @Override
    public long generateHeaderId(int position) {
        // The day text, with its dashes removed, is parsed as a number, so it must be all digits
        // after that or parseLong throws. Two records of the same day yield the same number and
        // share a header.
        return Long.parseLong(DateUtil.dateToString(new Date(records.get(position).getLongTime()), DateUtil.DatePattern.ONLY_DAY).replace("-", ""));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions at or past the end of the list get no header text.
        if (position >= records.size()) return;
        ((TextView) holder.itemView.findViewById(R.id.tv_head)).setText(DateUtil.dateToString(new Date(records.get(position).getLongTime()), DateUtil.DatePattern.ONLY_DAY));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (position >= records.size()) return;
        LockRecordResult record = records.get(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.tv_time)).setText(DateUtil.dateToString(new Date(record.getLongTime()), DateUtil.DatePattern.ONLY_Second));
        // The name falls back in order: the user nickname, then the nickname, then the user id,
        // and the unknown label if all are empty. The type column shows the device name followed
        // by the open word, or the open word alone when there is no device name.
        String name = !TextUtils.isEmpty(record.getUserNickname()) ? record.getUserNickname()
                : !TextUtils.isEmpty(record.getNickName()) ? record.getNickName() : record.getUserid();
        ((TextView) view.findViewById(R.id.tv_name)).setText(TextUtils.isEmpty(name) ? "未知" : name);
        ((TextView) view.findViewById(R.id.tv_type)).setText(TextUtils.isEmpty(record.getDevname()) ? "开门" : record.getDevname() + "开门");
        // Reports the clicked view with the position captured at this bind. The listener is read
        // at click time, so it may be set after binding.
        view.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, position);
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
