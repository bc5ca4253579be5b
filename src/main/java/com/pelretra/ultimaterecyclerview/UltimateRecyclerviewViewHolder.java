/*
 * Wraps a row view and looks up its swipe layout once, when the holder is created. swipeLayout
 * stays null when the id is absent or names another kind of view, and SwipeableUltimateViewAdapter
 * then skips swipe handling for that row.
 */
package com.pelretra.ultimaterecyclerview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelretra.belnevia.R;
import com.pelretra.ultimaterecyclerview.swipe.SwipeLayout;

/**
 * Row holder of the ultimate lists. When the row holds a SwipeLayout with the id
 * recyclerview_swipe, it is kept in swipeLayout.
 */
public class UltimateRecyclerviewViewHolder extends RecyclerView.ViewHolder {

    public SwipeLayout swipeLayout;

    public UltimateRecyclerviewViewHolder(View itemView) {
        super(itemView);
        View swipe = itemView.findViewById(R.id.recyclerview_swipe);
        if (swipe instanceof SwipeLayout) {
            swipeLayout = (SwipeLayout) swipe;
        }
    }

    public View getView() {
        return itemView;
    }

    public Context getContext() {
        return itemView.getContext();
    }
}
