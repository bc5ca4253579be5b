/*
 * Binds one row type of an UltimateDifferentViewTypeAdapter from a list of WithdrawRecordResult.
 * Each row shows the remark, the amount and the creation time.
 */
package com.pelretra.belnevia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.WithdrawRecordResult;
import com.pelretra.ultimaterecyclerview.DataBinder;
import com.pelretra.ultimaterecyclerview.UltimateDifferentViewTypeAdapter;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.pelretra.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 收入记录的一行：说明、金额（分转元）、时间
 */
public class IncomeBinder extends DataBinder<UltimateRecyclerviewViewHolder> {
    private ArrayList<WithdrawRecordResult> records;

    public IncomeBinder(UltimateDifferentViewTypeAdapter adapter, ArrayList<WithdrawRecordResult> records) {
        super(adapter);
        this.records = records;
    }

    @Override
    public UltimateRecyclerviewViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.income_record_item, parent, false);
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public void bindViewHolder(UltimateRecyclerviewViewHolder holder, int position) {
        // A null remark falls back to the income label, while an empty one shows as empty. The
        // amount is divided by 100 and printed with two decimals and a plus sign, so 1234 shows as
        // "+12.34", and the China locale keeps a dot as the separator. The time comes from
        // getLongCreateTime as epoch milliseconds.
        WithdrawRecordResult record = records.get(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.tv_record_title)).setText(record.getRemark() == null ? "收入" : record.getRemark());
        ((TextView) view.findViewById(R.id.tv_record_amount)).setText(String.format(Locale.CHINA, "+%.2f", record.getAmount() / 100f));
        ((TextView) view.findViewById(R.id.tv_record_time)).setText(DateUtil.dateToString(new Date(record.getLongCreateTime()), DateUtil.DatePattern.ONLY_MINUTE));
    }
}
