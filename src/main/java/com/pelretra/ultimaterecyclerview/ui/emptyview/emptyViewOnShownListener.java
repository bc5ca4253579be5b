/*
 * Callback interface that receives the empty view at the moment it is shown.
 */
package com.pelretra.ultimaterecyclerview.ui.emptyview;

import android.view.View;

public interface emptyViewOnShownListener {
    void onEmptyViewShow(View emptyView);
}
