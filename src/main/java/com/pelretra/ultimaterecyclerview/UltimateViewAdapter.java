/*
 * Places an optional header view at position 0 ahead of the items, so every position counts the
 * header. With a header and 5 items, getItemCount is 6, position 0 is the header and the items sit
 * at 1 to 5. Subclasses supply the item count, item holders and sticky ids. This class routes the
 * header row to newHeaderHolder and gives it no sticky header.
 */
package com.pelretra.ultimaterecyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelretra.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

/**
 * Adapter of UltimateRecyclerView: the items, an optional header view above them, and a sticky
 * header id per item for StickyRecyclerHeadersDecoration. Positions are adapter positions.
 */
public abstract class UltimateViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements StickyRecyclerHeadersAdapter<VH> {

    protected static final int VIEW_TYPE_NORMAL = 0;
    /**
     * Negative so it never equals the normal type or an enum ordinal.
     */
    protected static final int VIEW_TYPE_HEADER = -1;

    /**
     * A view shown as the first row, or null for none.
     */
    protected View customHeaderView = null;

    public abstract VH newHeaderHolder(View view);

    /**
     * Holder for a footer row. These lists show none (load more is off).
     */
    public abstract VH newFooterHolder(View view);

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract int getAdapterItemCount();

    public abstract long generateHeaderId(int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return newHeaderHolder(customHeaderView);
        }
        return onCreateViewHolder(parent);
    }

    @Override
    public int getItemViewType(int position) {
        return isHeaderPosition(position) ? VIEW_TYPE_HEADER : VIEW_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // getAdapterItemCount counts items only; the header row is added here.
        return getAdapterItemCount() + (customHeaderView != null ? 1 : 0);
    }

    @Override
    public long getHeaderId(int position) {
        if (isHeaderPosition(position)) {
            // The header row itself gets no sticky header. Other positions pass to
            // generateHeaderId unchanged, header offset included.
            return -1;
        }
        return generateHeaderId(position);
    }

    protected boolean isHeaderPosition(int position) {
        return customHeaderView != null && position == 0;
    }

    /**
     * Appends the items to the list the adapter shows and refreshes the rows.
     */
    public <T> void insertInternal(List<? extends T> items, List<T> list) {
        // The whole list is rebound, not only the new rows.
        list.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Empties the list the adapter shows and refreshes the rows.
     */
    public <T> void removeAllInternal(List<T> list) {
        list.clear();
        notifyDataSetChanged();
    }
}
