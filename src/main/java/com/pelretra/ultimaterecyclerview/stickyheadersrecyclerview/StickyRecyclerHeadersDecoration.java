/*
 * Lays out and draws group headers for a RecyclerView as an item decoration. getItemOffsets
 * reserves space above each row that starts a group (its header id differs from the previous
 * row's), sized by the measured header. onDrawOver then paints those headers into that space and
 * pins the header of the topmost visible group at the top edge. Header view holders are created
 * and bound once per header id and cached in headers, and a data observer empties that cache on
 * every adapter change so the next pass binds them again. A negative header id means the row has
 * no header.
 */
package com.pelretra.ultimaterecyclerview.stickyheadersrecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a header above the first row of each group of rows that share a header id, in a vertical
 * list. The header of the top group stays at the top of the list until the next group's header
 * pushes it out.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyRecyclerHeadersAdapter adapter;
    /**
     * Maps a header id to its bound holder; one holder serves every group with the same id, so two
     * separate groups sharing an id draw the same bound view.
     */
    private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = adapter;
        // Only an adapter that is also a RecyclerView.Adapter can report changes; with any other
        // adapter nothing here clears the cache.
        if (adapter instanceof RecyclerView.Adapter) {
            // Headers are bound once per id; new data binds them again.
            ((RecyclerView.Adapter) adapter).registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    headers.clear();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    headers.clear();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    headers.clear();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    headers.clear();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    headers.clear();
                }
            });
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed or not yet bound reports NO_POSITION and gets no offset.
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
            // The top inset equals the header's measured height, e.g. 48px, so the row is laid out
            // 48px lower and the header fits in the gap; getHeaderView measures the header as a
            // side effect.
            outRect.set(0, getHeaderView(parent, position).getMeasuredHeight(), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !hasHeader(position)) {
                continue;
            }
            // Only the first visible child may draw a header while in mid-group; every later child
            // draws one only if it starts its group.
            boolean starts = startsGroup(position);
            if (i > 0 && !starts) {
                continue;
            }
            View header = getHeaderView(parent, position);
            int height = header.getMeasuredHeight();
            // The normal place is directly above the row, inside the gap that getItemOffsets left.
            int top = child.getTop() - height;
            // For the first child, a header whose row starts the group rides down with it but
            // never goes above 0, while a mid-group row gets its header pinned at 0.
            if (i == 0) {
                // The top group's header sticks, pushed up by the header of the next group.
                top = starts ? Math.max(0, top) : 0;
                // Scans for the next visible group start; that header's top minus this header's
                // height caps top. Example: height 48 and next header top 30 give top = min(0, 30
                // - 48) = -18.
                for (int j = 1; j < count; j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && hasHeader(nextPosition) && startsGroup(nextPosition)) {
                        int nextTop = next.getTop() - getHeaderView(parent, nextPosition).getMeasuredHeight();
                        top = Math.min(top, nextTop - height);
                        break;
                    }
                }
            }
            // Save and restore keep the translate from affecting later drawing on the shared
            // canvas; the x offset matches the padding subtracted from the header width.
            canvas.save();
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }

    private boolean hasHeader(int position) {
        // A position at or past getItemCount() counts as headerless, so a child whose position is
        // out of range after a change draws nothing.
        return position < adapter.getItemCount() && adapter.getHeaderId(position) >= 0;
    }

    private boolean startsGroup(int position) {
        if (!hasHeader(position)) {
            return false;
        }
        // Position 0 starts a group whenever it has a header; other rows compare ids with the row
        // above. Example: ids 5, 5, 7 make positions 0 and 2 group starts.
        return position == 0 || adapter.getHeaderId(position - 1) != adapter.getHeaderId(position);
    }

    private View getHeaderView(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        // On a miss, the holder is bound with the position of whichever row first asked for this
        // id, and that binding stays until the cache is cleared.
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            headers.put(id, holder);
        }
        View header = holder.itemView;
        ViewGroup.LayoutParams params = header.getLayoutParams();
        // A header view with no layout params defaults to full width and content height, so the
        // measure specs below have something to resolve.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            header.setLayoutParams(params);
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Available width is the layout manager's width, or the list's, minus horizontal padding,
        // floored at 0. Example: 1080 wide with 16px padding on each side gives an exact 1048.
        int width = (layoutManager != null ? layoutManager.getWidth() : parent.getWidth())
                - parent.getPaddingLeft() - parent.getPaddingRight();
        int widthSpec = ViewGroup.getChildMeasureSpec(
                View.MeasureSpec.makeMeasureSpec(Math.max(0, width), View.MeasureSpec.EXACTLY), 0, params.width);
        // Height is unbounded, so a WRAP_CONTENT header takes its natural height and a fixed
        // height is used as is.
        int heightSpec = ViewGroup.getChildMeasureSpec(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0, params.height);
        header.measure(widthSpec, heightSpec);
        // Laying the header out at the origin lets onDrawOver place it purely by translating the
        // canvas.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }
}
