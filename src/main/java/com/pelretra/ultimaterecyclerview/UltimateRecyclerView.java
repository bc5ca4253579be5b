/*
 * Builds its view tree in code: a SwipeRefreshLayout fills the frame with the RecyclerView as its
 * only child, and the empty view is added last so it draws on top. The list methods forward
 * straight to the inner RecyclerView and the refresh methods to the SwipeRefreshLayout. The
 * SwipeRefreshLayout starts disabled, so pulling does nothing until setDefaultOnRefreshListener or
 * enableDefaultSwipeRefresh turns it on.
 */
package com.pelretra.ultimaterecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelretra.belnevia.R;

/**
 * A RecyclerView inside a SwipeRefreshLayout, with an empty view over it that the screen shows
 * or hides. Pull to refresh is on once a refresh listener is set.
 */
public class UltimateRecyclerView extends FrameLayout {

    /**
     * Public so screens can reach the RecyclerView for anything not forwarded here.
     */
    public RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mEmptyView;

    public UltimateRecyclerView(Context context) {
        this(context, null);
    }

    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UltimateRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mSwipeRefreshLayout.setEnabled(false);
        mRecyclerView = new RecyclerView(context);
        // SwipeRefreshLayout treats its one child as the view whose scroll position decides
        // whether a pull can start.
        mSwipeRefreshLayout.addView(mRecyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mSwipeRefreshLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The empty view takes no touches, so the list can still be pulled to refresh under it.
        mEmptyView = LayoutInflater.from(context).inflate(R.layout.ultimate_empty_view, this, false);
        // The layout params were read against this frame during inflation. The view starts hidden
        // until showEmptyView.
        mEmptyView.setVisibility(GONE);
        addView(mEmptyView);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        mRecyclerView.setItemAnimator(animator);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        mRecyclerView.setHasFixedSize(hasFixedSize);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecyclerView.addOnScrollListener(listener);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        super.setNestedScrollingEnabled(enabled);
        // The field is still null if this runs from the superclass constructor, before
        // mRecyclerView is assigned.
        if (mRecyclerView != null) {
            mRecyclerView.setNestedScrollingEnabled(enabled);
        }
    }

    /**
     * Sets the listener called when the user pulls the list down, and turns pulling on.
     */
    public void setDefaultOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mSwipeRefreshLayout.setOnRefreshListener(listener);
        mSwipeRefreshLayout.setEnabled(true);
    }

    /**
     * Turning this on without a listener lets the user pull, but nothing is notified.
     */
    public void enableDefaultSwipeRefresh(boolean enabled) {
        mSwipeRefreshLayout.setEnabled(enabled);
    }

    public void setRefreshing(boolean refreshing) {
        // Pass false once loading ends, or the spinner keeps showing.
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    /**
     * These lists load all their rows at once and show no load-more footer.
     */
    public void disableLoadmore() {
    }

    public void showEmptyView() {
        // The list stays underneath and keeps its rows; only the overlay's visibility changes.
        mEmptyView.setVisibility(VISIBLE);
    }

    public void hideEmptyView() {
        mEmptyView.setVisibility(GONE);
    }
}
