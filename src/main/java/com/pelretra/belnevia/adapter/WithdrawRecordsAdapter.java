/*
 * Lists withdrawal records grouped under sticky date headers, using a multi-view-type adapter from
 * the ultimaterecyclerview package. Each record's operateType picks one of two binders: "income"
 * goes to IncomeBinder and anything else to WithdrawBinder. Both binders and the adapter share one
 * records list. Header grouping uses each record's getLongCreateDate as the header id. The header
 * text is formatted from getLongCreateTime as a day-only date.
 */
package com.pelretra.belnevia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.WithdrawRecordResult;
import com.pelretra.ultimaterecyclerview.UltimateDifferentViewTypeAdapter;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.pelretra.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;

public class WithdrawRecordsAdapter extends UltimateDifferentViewTypeAdapter {

    /**
     * The same list object is passed to both binders, so the binders and the adapter always see
     * the same records.
     */
    private ArrayList<WithdrawRecordResult> records;

    enum SampleViewType {
        SAMPLE1, SAMPLE2

    }

    public WithdrawRecordsAdapter(ArrayList<WithdrawRecordResult> records) {
        this.records = records;
        // Binders are keyed by enum constant; getEnumFromOrdinal relies on the declared order,
        // SAMPLE1 = 0 and SAMPLE2 = 1.
        putBinder(SampleViewType.SAMPLE1, new IncomeBinder(this, records));
        putBinder(SampleViewType.SAMPLE2, new WithdrawBinder(this, records));
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.head_date_item, parent, false);
        return new ViewHeadHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Limits which positions get a header. With 5 records and a custom header view, positions
        // 1 to 4 pass. Without one, positions 0 to 4 pass. In either case the position indexes
        // records directly.
        if (position < getItemCount() && (customHeaderView != null ? position <= records.size() : position < records.size()) && (customHeaderView == null || position > 0)) {
            Long longTime = records.get(position).getLongCreateTime();
            // The boxed Long is unboxed and used as epoch milliseconds.
            Date date = new Date(longTime);
            String time = DateUtil.dateToString(date, DateUtil.DatePattern.ONLY_DAY);
            ((ViewHeadHolder) viewHolder).tvHead.setText(time);
        }
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public int getAdapterItemCount() {
        // Returns 0 for both a null list and an empty one.
        if (records != null && records.size() > 0) {
            return records.size();
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder newFooterHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder newHeaderHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    class ViewHeadHolder extends UltimateRecyclerviewViewHolder {
        @BindView(R.id.tv_head)
        TextView tvHead;

        ViewHeadHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public long generateHeaderId(int position) {
        // Records with equal getLongCreateDate values get equal ids and so share one header.
        return records.get(position).getLongCreateDate();
    }

    @Override
    public Enum getEnumFromPosition(int position) {
        // Calling equals on the literal keeps a null operateType from throwing; null falls through
        // to SAMPLE2.
        String operateType = records.get(position).getOperateType();
        if ("income".equals(operateType)) {
            return SampleViewType.SAMPLE1;
        } else {
            return SampleViewType.SAMPLE2;
        }
    }

    @Override
    public Enum getEnumFromOrdinal(int ordinal) {
        // An ordinal outside 0 to 1 throws ArrayIndexOutOfBoundsException.
        return SampleViewType.values()[ordinal];
    }
}
