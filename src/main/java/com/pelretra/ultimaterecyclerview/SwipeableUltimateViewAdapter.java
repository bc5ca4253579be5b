/*
 * Keeps swipe state by adapter position rather than in the recycled views. Each bind clears the
 * row's listener, restores open or closed from openPositions, and then attaches a listener that
 * records later swipes. swipeLayouts remembers every bound layout so Single mode can close the
 * others when one opens. setMode and removeAt drop the recorded state because it no longer matches
 * the rows.
 */
package com.pelretra.ultimaterecyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelretra.ultimaterecyclerview.swipe.SwipeItemManagerInterface;
import com.pelretra.ultimaterecyclerview.swipe.SwipeLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adapter of rows that swipe open (a SwipeLayout with the id recyclerview_swipe in the row
 * layout). It shows the items of source, one layout for all, and remembers which rows are open
 * across rebinding; in Mode.Single, opening a row closes the others.
 */
public abstract class SwipeableUltimateViewAdapter<T> extends UltimateViewAdapter<UltimateRecyclerviewViewHolder>
        implements SwipeItemManagerInterface {

    protected List<T> source;
    private Mode mode = Mode.Single;
    /**
     * Adapter positions of the rows that are currently open.
     */
    private final Set<Integer> openPositions = new HashSet<>();
    /**
     * Every SwipeLayout bound so far. Views are recycled, so the set grows only with the number of
     * holders created.
     */
    private final Set<SwipeLayout> swipeLayouts = new HashSet<>();

    public SwipeableUltimateViewAdapter(List<T> source) {
        this.source = source;
    }

    protected abstract int getNormalLayoutResId();

    protected abstract UltimateRecyclerviewViewHolder newViewHolder(View view);

    /**
     * Binds the row's data; subclasses call super first, which restores the row's swipe state.
     */
    protected void withBindHolder(final UltimateRecyclerviewViewHolder holder, T data, int position) {
        final SwipeLayout swipeLayout = holder.swipeLayout;
        if (swipeLayout == null) {
            return;
        }
        swipeLayouts.add(swipeLayout);
        // The listener is removed first so the silent open or close below does not fire onOpen or
        // onClose and change openPositions on behalf of a recycled view.
        swipeLayout.setSwipeListener(null);
        if (openPositions.contains(position)) {
            swipeLayout.open(false);
        } else {
            swipeLayout.close(false);
        }
        swipeLayout.setSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                if (mode == Mode.Single) {
                    // Cleared before the other rows close and before this row is added, so only
                    // the new row remains recorded.
                    openPositions.clear();
                    for (SwipeLayout other : swipeLayouts) {
                        if (other != layout) {
                            other.close();
                        }
                    }
                }
                openPositions.add(holder.getAdapterPosition());
            }

            @Override
            public void onClose(SwipeLayout layout) {
                openPositions.remove(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public void setMode(Mode mode) {
        this.mode = mode;
        openPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the item at the position from source and its row from the list.
     */
    public void removeAt(int position) {
        source.remove(position);
        // Positions after the removed item shift down; removing row 2 turns an open row 5 into row
        // 4. The recorded positions are therefore dropped.
        openPositions.clear();
        notifyItemRemoved(position);
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself. The parent is
        // still passed so the layout's params are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(getNormalLayoutResId(), parent, false);
        return newViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UltimateRecyclerviewViewHolder holder, int position) {
        withBindHolder(holder, source.get(position), position);
    }

    @Override
    public int getAdapterItemCount() {
        return source.size();
    }

    /**
     * Swipeable lists have no sticky headers.
     */
    @Override
    public long generateHeaderId(int position) {
        // A negative id marks every row as having no sticky header.
        return -1;
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(UltimateRecyclerviewViewHolder holder, int position) {
    }

    @Override
    public UltimateRecyclerviewViewHolder newHeaderHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public UltimateRecyclerviewViewHolder newFooterHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }
}
