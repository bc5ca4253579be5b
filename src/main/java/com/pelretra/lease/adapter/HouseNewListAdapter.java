/*
 * Shows property listings in a swipeable recycler list with a photo, name, monthly rent, area and
 * a type/rooms/payment summary. Each row has delete and copy buttons and a content area that opens
 * HouseFunctionActivity with that listing. newViewHolder attaches the click handlers once per
 * holder. Because a holder can later show other rows, each handler reads the row's current layout
 * position when tapped. withBindHolder fills the texts and image each time a row is bound. Delete
 * and copy are handed to the OnOperateItem listener, while opening the detail screen is handled
 * here.
 */
package com.pelretra.lease.adapter;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelretra.custom_view.RoundImageView;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.params.PropertyListing;
import com.pelretra.belnevia.localglide.LocalGlide;
import com.pelretra.lease.houserescource.house.HouseFunctionActivity;
import com.pelretra.ultimaterecyclerview.SwipeableUltimateViewAdapter;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.pelretra.ultimaterecyclerview.swipe.SwipeLayout;

import java.util.List;
import java.util.Locale;

/**
 * 房源新的列表适配器
 */
public class HouseNewListAdapter extends SwipeableUltimateViewAdapter<PropertyListing> {
    /**
     * One listener receives both delete and copy taps; while it is null those taps only close the
     * swipe.
     */
    private OnOperateItem onOperateItem;

    public HouseNewListAdapter(List<PropertyListing> list) {
        super(list);
    }

    @Override
    protected int getNormalLayoutResId() {
        return R.layout.house_new_list_layout_item;
    }

    @Override
    protected UltimateRecyclerviewViewHolder newViewHolder(final View view) {
        // Handlers are attached once per holder, not per bind, so positions are read at tap time
        // via getLayoutPosition and never captured here.
        final ViewHolder viewHolder = new ViewHolder(view);
        //删除
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = viewHolder.getLayoutPosition();
                // The swiped-open row is closed before the callback runs, so the holder is not
                // left open when it shows another row.
                viewHolder.swipeLayout.close();
                if (onOperateItem != null) {
                    onOperateItem.delete(position);
                }
            }
        });
        //复制
        viewHolder.copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = viewHolder.getLayoutPosition();
                viewHolder.swipeLayout.close();
                if (onOperateItem != null) {
                    onOperateItem.copy(position);
                }
            }
        });
        //详情
        viewHolder.clContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewHolder.getLayoutPosition();
                viewHolder.swipeLayout.close();
                // The item view passed to newViewHolder supplies the context. The listing at the
                // tapped layout position in source is sent under the key extra_data.
                Intent intent = new Intent(view.getContext(), HouseFunctionActivity.class);
                intent.putExtra("extra_data", (Parcelable) source.get(position));
                view.getContext().startActivity(intent);
            }
        });
        return viewHolder;
    }

    @Override
    protected void withBindHolder(UltimateRecyclerviewViewHolder holder, PropertyListing data, int position) {
        super.withBindHolder(holder, data, position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // Builds the area text as area name, a hyphen, then location level; a null area name
        // becomes empty, so a level of 3 shows as "-3".
        viewHolder.tvArea.setText(String.format("%s-%s", data.getAllAreaName() == null ? "" : data.getAllAreaName(), data.getLocationlevelF()));
        String imgUrl = "";
        // Only the first photo is shown; an empty photo list leaves the URL empty, and the
        // loading_icon drawable is passed for the placeholder and error images. getPhotos must not
        // return null.
        if (data.getPhotos().size() > 0) {
            imgUrl = data.getPhotos().get(0);
        }

        View view = holder.getView();
        LocalGlide.showImages(imgUrl, view.getContext(), viewHolder.ivRoom, R.drawable.loading_icon, R.drawable.loading_icon);
        viewHolder.tvRoom.setText(data.getName());
        // A monthly fee of 2500 is shown as "2500元/月".
        viewHolder.tvPrice.setText(String.format(Locale.CHINA, "%d元/月", data.getMonthlyfee()));
        String[] typeArray = view.getContext().getResources().getStringArray(R.array.house_type_item);
        int housetype = data.getHousetype();
        String type;
        // housetype is a 1-based index into house_type_item, so 2 picks the array's second entry
        // and zero or less shows "未知". A value beyond the array length throws.
        if (housetype <= 0) {
            type = "未知";
        } else {
            type = typeArray[housetype - 1];
        }

        // With beds 2, livings 1, deposit 1 and pay 3, the text reads type followed by
        // "·2室1厅·押1付3".
        viewHolder.tvHallPay.setText(String.format(Locale.CHINA, "%s·%d室%d厅·押%d付%d", type, data.getBeds(), data.getLivings(), data.getDeposit(), data.getPay()));

    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder {
        @BindView(R.id.delete)
        Button delete;
        @BindView(R.id.copy)
        Button copy;
        @BindView(R.id.iv_room)
        RoundImageView ivRoom;
        @BindView(R.id.tv_room)
        TextView tvRoom;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_area)
        TextView tvArea;
        @BindView(R.id.tv_hall_pay)
        TextView tvHallPay;
        @BindView(com.pelretra.base.R.id.recyclerview_swipe)
        SwipeLayout recyclerviewSwipe;
        @BindView(R.id.cl_content)
        ConstraintLayout clContent;
        @BindView(R.id.item_check)
        CheckBox item_check;
        @BindView(R.id.check_lin)
        LinearLayout check_lin;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Registers the listener for both the delete and the copy callbacks.
     */
    public void setOnDeleteItem(OnOperateItem onOperateItem) {
        this.onOperateItem = onOperateItem;
    }

    /**
     * Positions are holder layout positions taken when the button is tapped.
     */
    public interface OnOperateItem {
        void delete(int position);

        void copy(int position);
    }
}
