/*
 * Lists invitation records with sticky headers, grouping rows by calendar day. generateHeaderId
 * gives rows of one day the same id, and the header bind prints that day. Each row shows who
 * invited, into which group, the time and a status label, and a tap is passed on with its
 * position. Subclasses change only the row layout through itemLayout, so binding, headers and
 * clicks stay shared.
 */
package com.pelretra.belnevia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.InviteRequestResult;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.pelretra.ultimaterecyclerview.UltimateViewAdapter;
import com.pelretra.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 收到的邀请，按日期分组（粘性日期头）；点一行交给 OnItemClickListener
 */
public class InviteRequestListAdapter extends UltimateViewAdapter {
    /**
     * Protected and kept by reference, so subclasses and the caller see the same list. It must not
     * be null, because getAdapterItemCount reads its size without a check.
     */
    protected ArrayList<InviteRequestResult> records;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    public InviteRequestListAdapter(ArrayList<InviteRequestResult> records) {
        this.records = records;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 行布局，新版列表换成自己的
     */
    protected int itemLayout() {
        return R.layout.invite_request_layout_item;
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
        return new UltimateRecyclerviewViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayout(), parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new UltimateRecyclerviewViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.invite_request_head_layout_item, parent, false));
    }

    @Override
    public int getAdapterItemCount() {
        return records.size();
    }

    /**
     * 同一天的邀请共用一个日期头
     */
    @Override
    public long generateHeaderId(int position) {
        // Uses the default time zone, so day boundaries follow local time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(records.get(position).getLongTime());
        // Day of year is at most 366, so multiplying the year by 1000 keeps days of different
        // years apart. For example, day 45 of year y gives y*1000+45.
        return calendar.get(Calendar.YEAR) * 1000L + calendar.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.tv_head)).setText(DateUtil.dateToString(new Date(records.get(position).getLongTime()), DateUtil.DatePattern.ONLY_DAY));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The group "superuser" is shown as the default label, and any other group name is shown
        // as it is.
        InviteRequestResult result = records.get(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.tv_content)).setText(String.format("%s邀请你成为%s用户", result.getInviter(),
                "superuser".equals(result.getPgroup()) ? "默认" : result.getPgroup()));
        ((TextView) view.findViewById(R.id.tv_time)).setText(DateUtil.dateToString(new Date(result.getLongTime()), DateUtil.DatePattern.ONLY_MINUTE));
        ((TextView) view.findViewById(R.id.tv_status)).setText(statusText(result.getStatus()));
        // The click reports the clicked view together with the position captured at bind time.
        view.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, position);
            }
        });
    }

    protected String statusText(String status) {
        // Only the exact strings agree and refuse get their own labels. Null or any other status
        // shows the pending label.
        if ("agree".equals(status)) {
            return "已同意";
        }
        if ("refuse".equals(status)) {
            return "已拒绝";
        }
        return "待处理";
    }
}
