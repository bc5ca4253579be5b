/*
 * Shows rent records in a RecyclerView, with a date header per group and one action button per
 * row. Each row's header id comes from getTimeID, and a header shows the day of that row's
 * getLongTime. The list is held by reference, so the caller changes it and then notifies the
 * adapter. type picks which party a row names: 1 shows the tenant, any other value the landlord.
 * Together with the record's status, type also picks the button label and which
 * OnItemOperateListener method a click calls.
 */
package com.pelretra.lease.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.RentalResult;
import com.pelretra.belnevia.localglide.LocalGlide;
import com.pelretra.custom_view.RoundImageView;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.pelretra.ultimaterecyclerview.UltimateViewAdapter;
import com.pelretra.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 租金记录，按日期分组。类型 1（房东）显示租客并可催缴，其他类型显示房东并可缴纳
 */
public class RentalRecordsAdapter extends UltimateViewAdapter {
    /**
     * The caller's own list; the constructor keeps the reference without copying, so the caller's
     * edits show after a notify call.
     */
    private ArrayList<RentalResult> records;
    private Context context;
    /**
     * 1 means the landlord's view of the records; every other value is treated as the tenant's
     * view.
     */
    private int type;
    /**
     * Null until setOnItemOperateListener is called; button clicks are ignored while it is null.
     */
    private OnItemOperateListener onItemOperateListener;

    public RentalRecordsAdapter(ArrayList<RentalResult> records, int type, Context context) {
        this.records = records;
        this.type = type;
        this.context = context;
    }

    public void setOnItemOperateListener(OnItemOperateListener onItemOperateListener) {
        this.onItemOperateListener = onItemOperateListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deposit_head_date_item, parent, false);
        return new ViewHeadHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A position outside the list leaves the header as it is, instead of throwing from
        // records.get.
        if (position < 0 || position >= records.size()) {
            return;
        }
        // The Date constructor reads getLongTime as milliseconds since the epoch; only the day
        // part is printed.
        Date date = new Date(records.get(position).getLongTime());
        ((ViewHeadHolder) holder).tvHead.setText(DateUtil.dateToString(date, DateUtil.DatePattern.ONLY_DAY));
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deposit_record_layout_item, parent, false);
        return new RentalViewHolder(view);
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as empty, so no rows are shown rather than failing.
        return records == null ? 0 : records.size();
    }

    /**
     * Rows with equal getTimeID are grouped under one date header.
     */
    @Override
    public long generateHeaderId(int position) {
        return records.get(position).getTimeID();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (position < 0 || position >= records.size()) {
            return;
        }
        RentalViewHolder holder = (RentalViewHolder) viewHolder;
        RentalResult rental = records.get(position);
        // Rows without a photo still get the loading icon set explicitly, because a reused holder
        // may still show an earlier row's image.
        if (!TextUtils.isEmpty(rental.getPhoto())) {
            LocalGlide.showImages(rental.getPhoto(), context, holder.ivRoom, R.drawable.loading_icon, R.drawable.loading_icon);
        } else {
            holder.ivRoom.setImageResource(R.drawable.loading_icon);
        }
        holder.tvRoom.setText(rental.getPropertylistingname());
        // 没有名字时以手机号代替
        if (type == 1) {
            holder.tvContactName.setText(String.format("租客：%s", TextUtils.isEmpty(rental.getTenantname()) ? rental.getTenantid() : rental.getTenantname()));
            holder.tvContactWay.setText(String.format("联系方式：%s", rental.getTenantid()));
        } else {
            holder.tvContactName.setText(String.format("房东：%s", TextUtils.isEmpty(rental.getOwnername()) ? rental.getOwnerid() : rental.getOwnername()));
            holder.tvContactWay.setText(String.format("联系方式：%s", rental.getOwnerid()));
        }
        holder.tvTenancyTerm.setText(String.format(Locale.CHINA, "租期：%s至%s", rental.getStart(), rental.getEnd()));
        // The fee is divided by 100 for display, so 350000 becomes "¥ 3500.00"; Locale.CHINA keeps
        // the decimal separator a dot.
        holder.tvMonthPay.setText(String.format(Locale.CHINA, "¥ %.2f", rental.getFee() / 100f));

        // Reset to visible first because holders are reused; without this, a holder that once hid
        // the button would keep it hidden for later rows.
        holder.button2.setVisibility(View.VISIBLE);
        // Status 0 gets a payment label; any other status gets a details label.
        if (rental.getStatus() == 0) {
            if (type == 1) {
                holder.button2.setVisibility(View.GONE);
                holder.button2.setText("催缴租金");
            } else {
                holder.button2.setText("缴纳租金");
            }
        } else {
            holder.button2.setText("查看详情");
        }
        // The target is chosen at click time from the bound record's status and the adapter type,
        // following the same branches as the label above.
        holder.button2.setOnClickListener(v -> {
            if (onItemOperateListener == null) {
                return;
            }
            // Read at click time so the position matches the list after inserts or removals; it is
            // RecyclerView.NO_POSITION (-1) while the holder is being removed.
            int pos = holder.getAdapterPosition();
            if (rental.getStatus() != 0) {
                onItemOperateListener.onLookInfoOperate(pos);
            } else if (type == 1) {
                onItemOperateListener.onAskForPaymentOperate(pos);
            } else {
                onItemOperateListener.onPayTheFees(pos);
            }
        });
    }

    /**
     * Each field maps to an id in deposit_record_layout_item; ButterKnife.bind fails if a required
     * id is missing from the inflated view.
     */
    static class RentalViewHolder extends UltimateRecyclerviewViewHolder {
        @BindView(R.id.iv_room)
        RoundImageView ivRoom;
        @BindView(R.id.tv_room)
        TextView tvRoom;
        @BindView(R.id.tv_month_pay)
        TextView tvMonthPay;
        @BindView(R.id.tv_contact_name)
        TextView tvContactName;
        @BindView(R.id.tv_contact_way)
        TextView tvContactWay;
        @BindView(R.id.tv_tenancy_term)
        TextView tvTenancyTerm;
        @BindView(R.id.button2)
        Button button2;

        RentalViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds the tv_head label of deposit_head_date_item for a date header.
     */
    static class ViewHeadHolder extends UltimateRecyclerviewViewHolder {
        @BindView(R.id.tv_head)
        TextView tvHead;

        ViewHeadHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * 行上按钮的操作，位置为列表中的位置
     */
    public interface OnItemOperateListener {
        void onAskForPaymentOperate(int position);

        void onLookInfoOperate(int position);

        void onPayTheFees(int position);
    }
}
