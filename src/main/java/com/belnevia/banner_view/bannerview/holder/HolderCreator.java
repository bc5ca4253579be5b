/*
 * Factory the banner calls once for each page view it inflates.
 */
package com.belnevia.banner_view.bannerview.holder;

/**
 * Makes a new ViewHolder for each page view the banner creates.
 */
public interface HolderCreator<VH extends ViewHolder> {
    VH createViewHolder();
}
