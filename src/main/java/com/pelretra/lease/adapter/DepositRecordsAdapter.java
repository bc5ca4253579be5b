/*
 * Lists deposit records in a recycler view with date headers. generateHeaderId uses each record's
 * time id as its header id, and onBindHeaderViewHolder writes that record's day as the header
 * text. onBindViewHolder fills the row from the record's lease and sets up the action button. The
 * type field picks which side is shown: 1 shows the tenant as the contact, and any other value
 * shows the owner. Button clicks go, with the bound position, to an optional
 * RentalRecordsAdapter.OnItemOperateListener.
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

import com.pelretra.custom_view.RoundImageView;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.params.PropertyListing;
import com.pelretra.belnevia.bean.result.DepositResult;
import com.pelretra.belnevia.bean.result.LeaseResult;
import com.pelretra.belnevia.localglide.LocalGlide;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.pelretra.ultimaterecyclerview.UltimateViewAdapter;
import com.pelretra.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DepositRecordsAdapter extends UltimateViewAdapter {
    /**
     * The list is shared with the caller by reference. When it is null or empty, the adapter
     * reports zero items.
     */
    private ArrayList<DepositResult> records;

    /**
     * Used only to load the room photo.
     */
    private Context context;
    private RentalRecordsAdapter.OnItemOperateListener onItemOperateListener;
    /**
     * With 1, a status 0 record's button hides and would route to onAskForPaymentOperate. With any
     * other value, it routes to onPayTheFees.
     */
    private int type;


    public void setOnItemOperateListener(RentalRecordsAdapter.OnItemOperateListener onItemOperateListener) {
        this.onItemOperateListener = onItemOperateListener;
    }

    public DepositRecordsAdapter(ArrayList<DepositResult> records, int type, Context context) {

        this.records = records;
        this.type = type;
        this.context = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Inflated against the parent but not attached, so the parent's layout params apply and
        // the recycler view adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deposit_head_date_item, parent, false);
        return new ViewHeadHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Returns early for positions outside the records. Without a custom header view, positions
        // 0 to records.size()-1 pass; for example, with 3 records, 0 to 2 pass and 3 returns. With
        // a custom header view, position 0 is rejected. Either way, the position is then used
        // unchanged as an index into records.
        if (!(position < getItemCount() && (customHeaderView != null ? position <= records.size() : position < records.size())
                && !(customHeaderView != null && position <= 0))) {
            return;
        }
        // The record's time is treated as milliseconds since the epoch, because that is what Date
        // takes, and only the day part is formatted for the header.
        Long longTime = records.get(position).getLongTime();
        Date date = new Date(longTime);
        String string = DateUtil.dateToString(date, DateUtil.DatePattern.ONLY_DAY);
        ((ViewHeadHolder) holder).tvHead.setText(string);
    }

    @Override
    public RecyclerView.ViewHolder newFooterHolder(View view) {
        // Footer and custom header views are wrapped in the plain base holder, which has no bound
        // fields.
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder newHeaderHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deposit_record_layout_item, parent, false);
        return new DepositViewHolder(view);
    }

    @Override
    public int getAdapterItemCount() {
        if (records != null && records.size() > 0) {
            return records.size();
        }
        return 0;
    }

    @Override
    public long generateHeaderId(int position) {
        return records.get(position).getTimeID();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Same position guard as the header bind.
        if (!(position < getItemCount() && (customHeaderView != null ? position <= records.size() : position < records.size())
                && !(customHeaderView != null && position <= 0))) {
            return;
        }

        // The record and position are captured for the click listener below, so a click reports
        // the position from this bind. The listener is replaced on every bind.
        DepositResult depositResult = records.get(position);
        LeaseResult lease = depositResult.getLease();

        // With a lease, the deposit is divided by 100 and shown with two decimals, so 150000
        // becomes ¥ 1500.00, and the term is shown as start 至 end. Without a lease, every text is
        // cleared and the placeholder image is set, so a recycled row keeps nothing from its
        // previous record.
        if (lease != null) {
            PropertyListing propertylistinginfo = lease.getPropertylistinginfo();
            if (propertylistinginfo != null) {
                if (propertylistinginfo.getPhotos() != null && propertylistinginfo.getPhotos().size() > 0) { //房屋照片
                    // Only the first photo is loaded. With no photos, the loading icon is set
                    // instead, so a reused row does not keep an old image.
                    LocalGlide.showImages(propertylistinginfo.getPhotos().get(0), context, ((DepositViewHolder) holder).ivRoom, R.drawable.loading_icon, R.drawable.loading_icon);
                } else {
                    ((DepositViewHolder) holder).ivRoom.setImageResource(R.drawable.loading_icon);
                }
                ((DepositViewHolder) holder).tvRoom.setText(propertylistinginfo.getName());
            } else {
                ((DepositViewHolder) holder).ivRoom.setImageResource(R.drawable.loading_icon);
                ((DepositViewHolder) holder).tvRoom.setText("");
            }

            if (type == 1) {
                LeaseResult.Userinfo tenantinfo = lease.getTenantinfo();
                // The contact name falls back to the tenant id when the tenant info is missing or
                // its name is empty. The contact line always shows the id.
                if (tenantinfo != null && !TextUtils.isEmpty(tenantinfo.getName())) { //租客名字
                    ((DepositViewHolder) holder).tvContactName.setText(String.format("租客：%s", tenantinfo.getName()));
                } else {
                    ((DepositViewHolder) holder).tvContactName.setText(String.format("租客：%s", lease.getTenantid()));
                }
                ((DepositViewHolder) holder).tvContactWay.setText(String.format("联系方式：%s", lease.getTenantid())); //租客联系方式
            } else {
                LeaseResult.Userinfo ownerinfo = lease.getOwnerinfo();
                // Uses the same id fallback as the tenant branch, this time with the owner id.
                if (ownerinfo != null && !TextUtils.isEmpty(ownerinfo.getName())) { //房东名字
                    ((DepositViewHolder) holder).tvContactName.setText(String.format("房东：%s", ownerinfo.getName()));
                } else {
                    ((DepositViewHolder) holder).tvContactName.setText(String.format("房东：%s", lease.getOwnerid()));
                }
                ((DepositViewHolder) holder).tvContactWay.setText(String.format("联系方式：%s", lease.getOwnerid())); //房东联系方式

            }

            ((DepositViewHolder) holder).tvTenancyTerm.setText(String.format(Locale.CHINA, "租期：%s至%s", lease.getStart(), lease.getEnd())); // 租期
            ((DepositViewHolder) holder).tvMonthPay.setText(String.format(Locale.CHINA, "¥ %.2f", lease.getDeposit() / 100f)); // 押金
        } else {
            ((DepositViewHolder) holder).ivRoom.setImageResource(R.drawable.loading_icon);
            ((DepositViewHolder) holder).tvRoom.setText("");
            ((DepositViewHolder) holder).tvContactName.setText("");
            ((DepositViewHolder) holder).tvContactWay.setText("");
            ((DepositViewHolder) holder).tvTenancyTerm.setText("");
            ((DepositViewHolder) holder).tvMonthPay.setText("");
        }

        ((DepositViewHolder) holder).button2.setVisibility(View.VISIBLE); // 操作按钮显示状态
        // The button was made visible just above because an earlier bind may have hidden it.
        // Status 0 hides it for type 1, labels it 缴纳押金 for any other type, and any other status
        // labels it 查看详情.
        if (depositResult.getStatus() == 0) {
            if (type == 1) {
                ((DepositViewHolder) holder).button2.setVisibility(View.GONE); // 操作按钮不需要显示
                ((DepositViewHolder) holder).button2.setText("催缴押金"); // 操作按钮
            } else {
                ((DepositViewHolder) holder).button2.setText("缴纳押金"); // 操作按钮
            }
        } else {
            ((DepositViewHolder) holder).button2.setText("查看详情"); // 操作按钮

        }
        ((DepositViewHolder) holder).button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemOperateListener != null) {
                    // The record's status and the type are checked again at click time, so the
                    // callback matches the rule used for the label.
                    if (depositResult.getStatus() == 0) {
                        if (type == 1) {
                            onItemOperateListener.onAskForPaymentOperate(position);
                        } else {
                            onItemOperateListener.onPayTheFees(position);
                        }
                    } else {
                        onItemOperateListener.onLookInfoOperate(position);
                    }

                }
            }
        });

    }

    /**
     * Holds the row's seven views, which ButterKnife.bind fills from the item view in the
     * constructor.
     */
    static class DepositViewHolder extends UltimateRecyclerviewViewHolder {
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

        DepositViewHolder(View view) {

            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds the date text view for headers created in onCreateHeaderViewHolder.
     */
    static class ViewHeadHolder extends UltimateRecyclerviewViewHolder {
        @BindView(R.id.tv_head)
        TextView tvHead;

        ViewHeadHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
