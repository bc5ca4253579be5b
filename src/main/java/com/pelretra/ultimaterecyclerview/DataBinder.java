/*
 * One binder serves one row type. The adapter creates rows of that type through newViewHolder and
 * fills them through bindViewHolder, passing the position unchanged, so it counts the header row
 * when there is one.
 */
package com.pelretra.ultimaterecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Creates and binds the rows of one view type of an UltimateDifferentViewTypeAdapter.
 */
public abstract class DataBinder<VH extends RecyclerView.ViewHolder> {

    protected final UltimateDifferentViewTypeAdapter adapter;

    public DataBinder(UltimateDifferentViewTypeAdapter adapter) {
        this.adapter = adapter;
    }

    public abstract VH newViewHolder(ViewGroup parent);

    /**
     * @param position the adapter position of the row
     */
    public abstract void bindViewHolder(VH holder, int position);
}
