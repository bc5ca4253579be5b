/*
 * Shows a swipeable list of DeviceResult rows, each with the item's nickname and a copy button.
 * The base adapter takes its row layout from getNormalLayoutResId and builds holders through
 * newViewHolder, which wires the copy button once per holder. withBindHolder then writes the
 * nickname for each row. A copy click closes the row's swipe layout and passes the row's layout
 * position to the listener set through setOnDeleteItem, if there is one.
 */
package com.pelretra.lease.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelretra.custom_view.RoundImageView;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.log.LgUtil;
import com.pelretra.ultimaterecyclerview.SwipeableUltimateViewAdapter;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerviewViewHolder;

import java.util.ArrayList;

public class AddHousingResourcesAdapter extends SwipeableUltimateViewAdapter<DeviceResult> {

    private OnOperateItem onOperateItem;

    public AddHousingResourcesAdapter(ArrayList<DeviceResult> listDevice) {
        super(listDevice);
        // The list must not be null, because its size is read here for the log.
        LgUtil.d("AddHousingResourcesAdapter", "listDevice.size()=" + listDevice.size());
    }

    @Override
    protected int getNormalLayoutResId() {
        return R.layout.house_add_layout_item;
    }

    @Override
    protected UltimateRecyclerviewViewHolder newViewHolder(View view) {
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not when the holder is created,
                // because a recycled holder shows different rows over time.
                int layoutPosition = viewHolder.getLayoutPosition();
                viewHolder.swipeLayout.close();
                // If no listener has been set, a click only closes the swipe layout.
                if (onOperateItem != null) {
                    onOperateItem.copy(layoutPosition);
                }
            }
        });
        return viewHolder;
    }

    @Override
    protected void withBindHolder(UltimateRecyclerviewViewHolder holder, DeviceResult data, int position) {
        super.withBindHolder(holder, data, position);
        holder.getView();
        LgUtil.d("AddHousingResourcesAdapter", "getMynickname=" + data.getMynickname());
        ((ViewHolder) holder).tvRoom.setText(data.getMynickname());
    }

    static public class ViewHolder extends UltimateRecyclerviewViewHolder {
        @BindView(R.id.copy)
        Button copy;
        @BindView(R.id.iv_room_image)
        RoundImageView ivRoom;
        @BindView(R.id.tv_room)
        TextView tvRoom;

        @BindView(R.id.tv_area)
        TextView tv_area;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    /**
     * Stores the listener that receives copy clicks. Passing null stops the callbacks.
     */
    public void setOnDeleteItem(OnOperateItem onOperateItem) {
        this.onOperateItem = onOperateItem;
    }

    /**
     * Callback for the copy button. pos is the row's layout position at the moment of the click.
     */
    public interface OnOperateItem {
        void copy(int pos);
    }

}
