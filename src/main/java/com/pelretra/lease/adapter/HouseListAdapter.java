/*
 * Adds nothing to HouseNewListAdapter; it takes the same listing list and behaves the same.
 */
package com.pelretra.lease.adapter;

import com.pelretra.belnevia.bean.params.PropertyListing;

import java.util.List;

/**
 * 房源列表的适配器，与 HouseNewListAdapter 相同（删除、复制、点开房源）
 */
public class HouseListAdapter extends HouseNewListAdapter {

    public HouseListAdapter(List<PropertyListing> list) {
        super(list);
    }
}
