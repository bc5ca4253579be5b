/*
 * Feeds a list of EnclosureResult records into an UltimateViewAdapter, one row per record showing
 * the point name, a label for its watchtype code and whether the enclosure is on.
 * onCreateViewHolder inflates rows as ViewContentHolder and onCreateHeaderViewHolder inflates
 * headers as ViewHeadHolder. onBindViewHolder then fills a row from the record at the same
 * position. Taps on any row's delete or edit button go to the one OnDeleteItem listener set with
 * setOnDeleteItem, and neither callback is told which record was tapped.
 */
package com.pelretra.belnevia.devices.bracelet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.EnclosureResult;
import com.pelretra.log.LgUtil;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.pelretra.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;

/**
 * 手环电子围栏记录的适配器
 */
public class BraceletEnclosureRecordsAdapter extends UltimateViewAdapter {

    public static final String TAG = "BraceletEnclosureRecordsAdapter";

    /**
     * Holds the caller's list as given, not a copy, so changes the caller makes to it are seen
     * here. getAdapterItemCount treats null as empty.
     */
    private ArrayList<EnclosureResult> records;

    private boolean type;

    /**
     * Single listener shared by both buttons of every row. It is null until setOnDeleteItem is
     * called, and taps do nothing while it is null.
     */
    private OnDeleteItem deleteItem;

    public BraceletEnclosureRecordsAdapter(boolean openlog, ArrayList<EnclosureResult> records) {

        type = openlog;
        this.records = records;

    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        // attachToRoot is false so the RecyclerView attaches the header view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.head_date_item, viewGroup,false);
        final ViewHeadHolder viewHolder = new ViewHeadHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bracelet_enclosure_record_layout_item, parent, false);
        final ViewContentHolder viewHolder = new ViewContentHolder(view);


        return viewHolder;
    }


    @Override
    public int getAdapterItemCount() {
        // Gives 0 for a null or empty list and otherwise its size; for example, 3 records give 3.
        return records != null && records.size() > 0 ? records.size() : 0;
    }

    @Override
    public long generateHeaderId(int i) {
        // Returns 0 for every position, so all rows report the same header id.
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {


        // Skips binding when the position is at or past getItemCount or outside the list. With a
        // custom header view, position 0 is rejected and positions up to records.size() pass;
        // without one, only 0 to size-1 pass. For example, with 3 records and no header, positions
        // 0 to 2 bind and 3 returns early.
        if (i >= getItemCount() || (customHeaderView != null ? i > records.size() : i >= records.size())
                || (customHeaderView != null && i <= 0)) {
            return;
        } else {

            // The record is read at the adapter position itself, with no header offset.
            final EnclosureResult record = records.get(i);



            String pointname = record.getPointname();
            String watchtype = record.getWatchtype();
            String active = record.getActive();

            LgUtil.d(TAG, "pointname ==" + pointname);
            LgUtil.d(TAG, "watchtype ==" + watchtype);
            LgUtil.d(TAG, "active ==" + active);

            ((ViewContentHolder) holder).tv_pointname.setText(pointname);

            // Maps the watchtype code to a label: "in", "out" and "clockin" each get their own
            // text, and any other value gets the unknown label.
            if (watchtype.equals("in")) {
                ((ViewContentHolder) holder).tv_watchtype.setText("手环:已进入电子围栏");
            } else if (watchtype.equals("out")) {
                ((ViewContentHolder) holder).tv_watchtype.setText("手环:已离开电子围栏");
            }else if (watchtype.equals("clockin")){
                ((ViewContentHolder) holder).tv_watchtype.setText("手环:：打卡");
            } else {
                ((ViewContentHolder) holder).tv_watchtype.setText("手环:未知");
            }

            // Only the exact string "true" shows the enclosure as on; any other value shows the
            // closed text.
            if (active.equals("true")) {
                ((ViewContentHolder) holder).tv_active.setText("电子围栏:已开起");
            } else {
                ((ViewContentHolder) holder).tv_active.setText("电子围栏:已关闭");
            }


            ((ViewContentHolder) holder).bt_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read on each tap, not at bind time, so a listener set
                    // after binding still receives taps.
                    if(deleteItem != null){
                        deleteItem.onDeleteItem();
                    }
                }
            });

            ((ViewContentHolder) holder).bt_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The edit button reuses the same listener object and calls onEdit instead of
                    // onDeleteItem.
                    if(deleteItem != null){
                        deleteItem.onEdit();
                    }
                }
            });


        }

    }


    /**
     * Replaces any earlier listener; passing null turns off the callbacks of both buttons.
     */
    public void setOnDeleteItem(OnDeleteItem item){
        this.deleteItem = item;
        
    }

    /**
     * onDeleteItem is fired by a row's delete button and onEdit by its edit button.
     */
    public interface OnDeleteItem{

        void onDeleteItem();
        void onEdit();
    }



    static class ViewContentHolder extends UltimateRecyclerviewViewHolder {


        @BindView(R.id.tv_pointname)
        TextView tv_pointname;

        @BindView(R.id.tv_watchtype)
        TextView tv_watchtype;

        @BindView(R.id.tv_active)
        TextView tv_active;

        @BindView(R.id.delete)
        Button bt_delete;

        @BindView(R.id.edit)
        Button bt_edit;


        ViewContentHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the @BindView fields from itemView by their ids, so they are
            // usable as soon as the constructor returns.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Unlike ViewContentHolder this is an inner, non-static class, so each instance holds a
     * reference to its adapter.
     */
    class ViewHeadHolder extends UltimateRecyclerviewViewHolder {

        @BindView(R.id.tv_head)
        TextView tvHead;

        ViewHeadHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
