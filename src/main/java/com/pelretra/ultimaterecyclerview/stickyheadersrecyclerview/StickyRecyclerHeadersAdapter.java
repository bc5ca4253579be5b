/*
 * Contract for the sticky header decoration, implemented by UltimateViewAdapter. getItemCount is
 * already supplied by RecyclerView.Adapter, so the adapter needs no extra code for it.
 */
package com.pelretra.ultimaterecyclerview.stickyheadersrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What StickyRecyclerHeadersDecoration asks of an adapter. Rows with the same header id share one
 * header; a negative id means the row has none.
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
