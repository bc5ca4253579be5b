/*
 * Shows a horizontal row of text labels in a RecyclerView and highlights one selected position.
 * updataAdapter fills the adapter's own list, sets the selected index and redraws every row.
 * onBindViewHolder styles each row by comparing its position with selectIndex. A tap only reports
 * the position to the listener; moving the highlight is left to the caller, through setSelectIndex
 * or updataAdapter.
 */
package com.pelretra.belnevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelretra.belnevia.R;

import java.util.ArrayList;
import java.util.List;

public class DeciceLisetTransverseAdapter extends RecyclerView.Adapter<DeciceLisetTransverseAdapter.MyViewHolder> {

    /**
     * 设备列表横向数据*
     */
    private List<String> devices = new ArrayList<>();
    /**
     * Used at bind time to resolve the title colours.
     */
    private Context mContext;
    /**
     * 默认选中第几个位置
     */
    private int selectIndex;
    /**
     * When null, taps on items are ignored.
     */
    private OnTransverseItemClickListener listener;

    public interface OnTransverseItemClickListener {
        void onTransverseItemClick(int position);
    }

    /**
     * Triggers no redraw, so the new index shows only after the rows are bound again, for example
     * after notifyDataSetChanged.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public void setOnTransverseItemClickListener(OnTransverseItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * Caches the title, the lin_text indicator shown under the selected label, and item_view, the
     * view that receives clicks.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTypeTitle;
        public TextView lin_text;
        private LinearLayout item_view;

        public MyViewHolder(View view) {
            super(view);
            tvTypeTitle = (TextView) view.findViewById(R.id.tv_type_title);
            lin_text = view.findViewById(R.id.lin_text);
            item_view = view.findViewById(R.id.item_view);
        }
    }


    public DeciceLisetTransverseAdapter(Context context, List<String> typeList, int selectIndex) {
        this.mContext = context;
        this.selectIndex = selectIndex;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.device_list_type_new_layout_item, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.tvTypeTitle.setText(devices.get(position));
        // Both branches set colour, size and indicator visibility, because a recycled holder keeps
        // the styling of the row it showed before. The selected row gets white 14sp text with the
        // indicator; the others get 12sp item1Color_50 text with no indicator.
        if (selectIndex == position) {
            holder.tvTypeTitle.setTextColor(mContext.getColor(R.color.colorWhite));
            holder.tvTypeTitle.setTextSize(14);

            holder.lin_text.setVisibility(View.VISIBLE);
        } else {
            holder.tvTypeTitle.setTextColor(mContext.getColor(R.color.item1Color_50));
            holder.tvTypeTitle.setTextSize(12);
            holder.lin_text.setVisibility(View.GONE);
        }
        // The position is captured at bind time, so a row bound at position 2 reports 2 until it
        // is rebound.
        holder.item_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listener != null) {
                    listener.onTransverseItemClick(position);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    /**
     * 当列表数据更新时刷新通知,更新选中位置
     */
    public void updataAdapter(int type, List<String> device) {

        // The entries are copied into this adapter's own list, so later edits to the passed list
        // do not change what is displayed.
        this.devices.clear();
        devices.addAll(device);
        this.selectIndex = type;

        // The whole list is redrawn because both the contents and the selected row can change.
        notifyDataSetChanged();

    }


}
