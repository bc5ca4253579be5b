/*
 * Dispatches each row to the DataBinder registered for its enum constant. getItemViewType turns
 * the position's constant into its ordinal, onCreateViewHolder maps that ordinal back through
 * getEnumFromOrdinal to pick the binder, and binding asks getEnumFromPosition again. Every
 * constant a position can return needs a binder put before the list lays out rows.
 */
package com.pelretra.ultimaterecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * UltimateViewAdapter whose rows come in several view types. Each type is an enum constant with
 * its own DataBinder; the view type of a row is the ordinal of getEnumFromPosition.
 */
public abstract class UltimateDifferentViewTypeAdapter extends UltimateViewAdapter<RecyclerView.ViewHolder> {

    private final Map<Enum, DataBinder> binders = new HashMap<>();

    public abstract Enum getEnumFromPosition(int position);

    public abstract Enum getEnumFromOrdinal(int ordinal);

    public void putBinder(Enum e, DataBinder binder) {
        binders.put(e, binder);
    }

    private DataBinder getDataBinder(Enum e) {
        return binders.get(e);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // The header type is -1, which no ordinal can equal since ordinals start at 0.
            return VIEW_TYPE_HEADER;
        }
        return getEnumFromPosition(position).ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return newHeaderHolder(customHeaderView);
        }
        return getDataBinder(getEnumFromOrdinal(viewType)).newViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            // The header row is a ready-made view with nothing to bind.
            return;
        }
        getDataBinder(getEnumFromPosition(position)).bindViewHolder(holder, position);
    }
}
