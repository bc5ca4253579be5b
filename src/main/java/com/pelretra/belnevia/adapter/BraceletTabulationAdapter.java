/*
 * Binds a list of EnclosureResult into rows of the record item layout, one row per entry: the
 * point name, a line for the watch type and a line for whether the fence is active. Holders are
 * plain UltimateRecyclerviewViewHolder objects, and every view is looked up by id at bind time.
 * The header methods are wired to the date header layout, yet every row reports the same header id
 * -1 and the header bind writes nothing.
 */
package com.pelretra.belnevia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.EnclosureResult;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.pelretra.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;

/**
 * A bracelet's path list (trace log entries): the point name, what the bracelet did there and
 * whether that fence is on. The caller's list is kept by reference.
 */
public class BraceletTabulationAdapter extends UltimateViewAdapter {
    /**
     * Set at construction and never changed. Its only effect is whether the delete button shows,
     * and that is fixed once when each row view is created.
     */
    private boolean type;
    private ArrayList<EnclosureResult> records;

    public BraceletTabulationAdapter(boolean type, ArrayList<EnclosureResult> records) {
        this.type = type;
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bracelet_enclosure_record_layout_item, parent, false);
        // The list only reads: edit stays hidden, and delete shows only when type is set.
        view.findViewById(R.id.edit).setVisibility(View.GONE);
        view.findViewById(R.id.delete).setVisibility(type ? View.VISIBLE : View.GONE);
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new UltimateRecyclerviewViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.head_date_item, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getAdapterItemCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public long generateHeaderId(int position) {
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A position at or past the end of the list binds nothing and leaves the row as it was,
        // rather than throwing.
        if (position >= records.size()) {
            return;
        }
        // The active flag is read as text: only exactly "true" shows the fence as on, while null,
        // "TRUE" or anything else shows it as off.
        EnclosureResult record = records.get(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.tv_pointname)).setText(record.getPointname());
        String watchtype = record.getWatchtype();
        String text;
        // Only the exact lowercase values in, out and clockin get their own text. Null, any other
        // value or a different case falls through to the unknown text, so watchtype "IN" shows the
        // unknown line.
        if ("in".equals(watchtype)) {
            text = "手环:已进入电子围栏";
        } else if ("out".equals(watchtype)) {
            text = "手环:已离开电子围栏";
        } else if ("clockin".equals(watchtype)) {
            text = "手环:打卡";
        } else {
            text = "手环:未知";
        }
        ((TextView) view.findViewById(R.id.tv_watchtype)).setText(text);
        ((TextView) view.findViewById(R.id.tv_active)).setText("true".equals(record.getActive()) ? "电子围栏:已开起" : "电子围栏:已关闭");
    }
}
