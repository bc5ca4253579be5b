/*
 * Shows alarm records with one date header per day. generateHeaderId gives every record from the
 * same day the same id, onBindHeaderViewHolder prints that day, and onBindViewHolder prints the
 * time, a fixed alarm label and the warning type. Header, footer and row holders are all plain
 * UltimateRecyclerviewViewHolder instances, and each bind looks up its views again.
 */
package com.pelretra.belnevia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.LockRecordResult;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.pelretra.ultimaterecyclerview.UltimateViewAdapter;
import com.pelretra.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * 报警记录：按日期分组，每行是时间和报警类型
 */
public class WarningRecordAdapter extends UltimateViewAdapter {
    /**
     * Shared with the caller rather than copied; a null list gives an item count of zero.
     */
    protected ArrayList<LockRecordResult> records;

    public WarningRecordAdapter(ArrayList<LockRecordResult> records) {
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

    @Override
    public long generateHeaderId(int position) {
        // The day text has its dashes removed and is parsed as a number, so all records from one
        // day share one id. This relies on the ONLY_DAY text holding only digits and dashes; any
        // other character makes parseLong throw.
        return Long.parseLong(DateUtil.dateToString(new Date(records.get(position).getLongTime()), DateUtil.DatePattern.ONLY_DAY).replace("-", ""));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions past the end of the records are skipped, so a bind for a non-record position
        // draws nothing.
        if (position >= records.size()) return;
        ((TextView) holder.itemView.findViewById(R.id.tv_head)).setText(DateUtil.dateToString(new Date(records.get(position).getLongTime()), DateUtil.DatePattern.ONLY_DAY));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= records.size()) return;
        LockRecordResult record = records.get(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.tv_time)).setText(DateUtil.dateToString(new Date(record.getLongTime()), DateUtil.DatePattern.ONLY_Second));
        ((TextView) view.findViewById(R.id.tv_name)).setText("报警");
        ((TextView) view.findViewById(R.id.tv_type)).setText(String.format("报警类型 %s", record.getWarningtype()));
    }
}
