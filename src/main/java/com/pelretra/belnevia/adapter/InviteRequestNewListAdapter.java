/*
 * Reuses the whole invitation list and swaps only the row layout by overriding itemLayout. That
 * layout must hold the same text view ids the parent binds, or the bind fails.
 */
package com.pelretra.belnevia.adapter;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.InviteRequestResult;

import java.util.ArrayList;

/**
 * 新版邀请列表：同样的数据和点击，行布局不同
 */
public class InviteRequestNewListAdapter extends InviteRequestListAdapter {

    public InviteRequestNewListAdapter(ArrayList<InviteRequestResult> records) {
        super(records);
    }

    @Override
    protected int itemLayout() {
        return R.layout.invite_request_new_layout_item;
    }
}
