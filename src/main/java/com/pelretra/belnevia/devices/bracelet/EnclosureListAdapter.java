/*
 * Adapter for a swipeable list of EnclosureResult rows. newViewHolder builds each row holder and
 * sets the delete button's visibility from the type flag. It also wires the edit and delete
 * buttons to close the row's swipe layout and pass the row's position to the OnDeleteItem
 * listener. withBindHolder fills the three text views from each item and turns the watchtype and
 * active codes into fixed labels.
 */
package com.pelretra.belnevia.devices.bracelet;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.EnclosureResult;
import com.pelretra.belnevia.bean.result.InstructResult;
import com.pelretra.log.LgUtil;
import com.pelretra.ultimaterecyclerview.SwipeableUltimateViewAdapter;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.pelretra.ultimaterecyclerview.swipe.SwipeLayout;

import java.util.List;

public class EnclosureListAdapter extends SwipeableUltimateViewAdapter<EnclosureResult> {
    private String TAG = "EnclosureListAdapter";
    /**
     * True shows the delete button in every row and false hides it; the flag is applied when each
     * holder is created.
     */
    private boolean type;
    private List<InstructResult> coapRecords;
    /**
     * Null until setOnDeleteItem is called; a button click before that does nothing and does not
     * even close the swipe.
     */
    private OnDeleteItem deleteItem;

    public interface OnDeleteItem {
        public void onDeleteItem(int position);

        public void onEdit(int position);
    }

    public EnclosureListAdapter(List<EnclosureResult> datas, List<InstructResult> coapRecords, boolean type) {
        super(datas);
        this.type = type;
        this.coapRecords = coapRecords;
    }


    @Override
    protected int getNormalLayoutResId() {
        return R.layout.bracelet_enclosure_record_layout_item;
    }

    @Override
    protected UltimateRecyclerviewViewHolder newViewHolder(View view) {
        final SVHolder viewHolder = new SVHolder(view);
        if (!type) {
            viewHolder.delete.setVisibility(View.GONE);
        } else {
            viewHolder.delete.setVisibility(View.VISIBLE);
        }
        viewHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than when the holder is created, so a
                // recycled holder reports the row it currently shows.
                int position = viewHolder.getLayoutPosition();
                LgUtil.d(TAG, "edit  onClick ");
                if (deleteItem != null) {
                    viewHolder.recyclerviewSwipe.close(false);
                    deleteItem.onEdit(position);
                }
            }
        });
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = viewHolder.getLayoutPosition();
                LgUtil.d(TAG, "delete  onClick ");
                if (deleteItem != null) {
                    viewHolder.recyclerviewSwipe.close(false);
                    deleteItem.onDeleteItem(position);
                }
            }
        });
        return viewHolder;
    }

    @Override
    protected void withBindHolder(UltimateRecyclerviewViewHolder holder, EnclosureResult data, int position) {
        super.withBindHolder(holder, data, position);
        String pointname = data.getPointname();
        String watchtype = data.getWatchtype();
        String active = data.getActive();
        ((SVHolder) holder).tv_pointname.setText(pointname);
        if (watchtype.equals("in")) {
            ((SVHolder) holder).tv_watchtype.setText("手环:已进入电子围栏");
        } else if (watchtype.equals("out")) {
            ((SVHolder) holder).tv_watchtype.setText("手环:已离开电子围栏");
        } else if (watchtype.equals("clockin")) {
            ((SVHolder) holder).tv_watchtype.setText("手环:：打卡");
        } else {
            ((SVHolder) holder).tv_watchtype.setText("手环:未知");
        }
        if (active.equals("true")) {
            ((SVHolder) holder).tv_active.setText("电子围栏:已开起");
        } else {
            ((SVHolder) holder).tv_active.setText("电子围栏:已关闭");
        }
    }


    public void setOnDeleteItem(OnDeleteItem deleteItem) {
        this.deleteItem = deleteItem;
    }


    static class SVHolder extends UltimateRecyclerviewViewHolder {
        @BindView(R.id.tv_pointname)
        TextView tv_pointname;
        @BindView(R.id.tv_watchtype)
        TextView tv_watchtype;
        @BindView(R.id.tv_active)
        TextView tv_active;
        @BindView(R.id.delete)
        Button delete;
        @BindView(R.id.edit)
        Button edit;
        @BindView(R.id.recyclerview_swipe)
        SwipeLayout recyclerviewSwipe;

        SVHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
