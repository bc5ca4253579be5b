/*
 * Renders offline lock password records as rows under one header with fixed text.
 * onCreateViewHolder inflates a row with views for password, type, use count and creation time,
 * and onBindViewHolder fills them. When a custom header view occupies position 0, the bind step
 * shifts the list index down by one. The type text depends on a flag read from the
 * NetworkRecordlist singleton at each bind, so rows bound before and after that flag changes can
 * differ.
 */
package com.pelretra.belnevia.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.OfflineLockRecordResult;
import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.pelretra.ultimaterecyclerview.UltimateViewAdapter;
import com.pelretra.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;

public class OfflineLockRecordsAdapter extends UltimateViewAdapter {
    /**
     * Stored as given and shared with the caller; null is treated as empty by getAdapterItemCount.
     */
    private ArrayList<OfflineLockRecordResult> records;
    public static final String TAG = OfflineLockRecordsAdapter.class.getSimpleName();

    public OfflineLockRecordsAdapter(ArrayList<OfflineLockRecordResult> records) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offlinelock_record_layout_item, parent, false);
        RecyclerView.ViewHolder vh = new OfflineLockRecordsAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.head_date_item, parent, false);
        RecyclerView.ViewHolder vh = new OfflineLockRecordsAdapter.ViewHeadHolder(view);
        return vh;
    }

    @Override
    public int getAdapterItemCount() {
        // A null list and an empty list both report zero rows.
        return (records != null && records.size() > 0) ? records.size() : 0;
    }

    @Override
    public long generateHeaderId(int postion) {
        // Every position reports the same header id, matching the constant title set in
        // onBindHeaderViewHolder.
        return 1;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the same range check as onBindViewHolder, but the header text never depends on the
        // record.
        if ((position) < getItemCount() && (customHeaderView != null ? (position) <= records.size() : (position) < records.size())
                && (customHeaderView == null || (position) > 0)) {
            ((ViewHeadHolder) holder).tvHead.setText(R.string.text_offline_lock_records);
        }
    }

    /**
     * A times value of "0" shows the unlimited-use text. Any other value is shown with the count
     * suffix appended, so "5" becomes "5次".
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if ((position) < getItemCount() && (customHeaderView != null ? (position) <= records.size() : (position) < records.size())
                && (customHeaderView == null || (position) > 0)) {
            // With a custom header view, list position 1 maps to records index 0, and position
            // size maps to the last record.
            OfflineLockRecordResult recordResult = records.get(customHeaderView != null ? position - 1 : position);
            String createTime = recordResult.getCreateTime();
            // createTime must be a numeric string of epoch milliseconds; a non-numeric or null
            // value makes Long.parseLong throw NumberFormatException.
            String dateStr = DateUtil.dateToString(new Date(Long.parseLong(createTime)), DateUtil.DatePattern.ONLY_MINUTE);
            ((OfflineLockRecordsAdapter.ViewHolder) holder).tvCreateTime.setText(dateStr);
            ((OfflineLockRecordsAdapter.ViewHolder) holder).tvPassword.setText(recordResult.getPassword());
            // Boolean.TRUE.equals treats a null flag as false. When the flag is true, every row
            // shows the same fixed duration text. Otherwise dayhour is followed by timeunit, or by
            // nothing when timeunit is null or empty, so "3" with no unit shows "3".
            if (Boolean.TRUE.equals(NetworkRecordlist.getInstance().getTY())){
                ((OfflineLockRecordsAdapter.ViewHolder) holder).tvType.setText("15分钟");
            }else {
                ((OfflineLockRecordsAdapter.ViewHolder) holder).tvType.setText(String.format("%s%s", recordResult.getDayhour(), TextUtils.isEmpty(recordResult.getTimeunit()) ? "" : recordResult.getTimeunit()));
            }

            ((OfflineLockRecordsAdapter.ViewHolder) holder).tvTimes.setText("0".equals(recordResult.getTimes()) ? "无限次" : recordResult.getTimes() + "次");
        }
    }

    class ViewHeadHolder extends UltimateRecyclerviewViewHolder {
        @BindView(R.id.tv_head)
        TextView tvHead;

        ViewHeadHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * ButterKnife.bind fills the four annotated views after super returns.
     */
    static class ViewHolder extends UltimateRecyclerviewViewHolder {
        @BindView(R.id.tv_password)
        TextView tvPassword;
        @BindView(R.id.tv_type)
        TextView tvType;
        @BindView(R.id.tv_times)
        TextView tvTimes;
        @BindView(R.id.tv_create_time)
        TextView tvCreateTime;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
