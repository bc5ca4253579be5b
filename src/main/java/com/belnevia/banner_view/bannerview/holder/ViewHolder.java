package com.belnevia.banner_view.bannerview.holder;

import android.view.View;

/**
 * Makes the view of one banner page and shows an item in it.
 */
public interface ViewHolder<T> {

    /**
     * The page layout; the pager stretches it over the whole page.
     */
    int getLayoutId();

    /**
     * @param itemView the page inflated from getLayoutId
     * @param position the item's index in the banner's list
     * @param size     the number of items
     */
    void onBind(View itemView, T data, int position, int size);
}
