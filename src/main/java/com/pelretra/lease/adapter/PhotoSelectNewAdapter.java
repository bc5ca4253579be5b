/*
 * Backs a photo grid from a list of image paths and adds an extra add cell after the photos while
 * the list holds fewer than nine. The list is kept by reference, so changes to it show after
 * notifyDataSetChanged.
 */
package com.pelretra.lease.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.localglide.LocalGlide;

import java.util.ArrayList;

/**
 * 房源照片：已选的照片，最后一格为添加（最多 9 张，满了不再显示添加）
 */
public class PhotoSelectNewAdapter extends BaseAdapter {
    private static final int MAX = 9;
    private ArrayList<String> photos;

    public PhotoSelectNewAdapter(ArrayList<String> photos) {
        this.photos = photos;
    }

    @Override
    public int getCount() {
        // Three photos give four cells, with the add cell at position 3; nine photos give nine
        // cells and no add cell.
        return photos.size() < MAX ? photos.size() + 1 : photos.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item, so it returns null.
        return position < photos.size() ? photos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_select_item, parent, false);
        }
        ImageView ivPhoto = convertView.findViewById(R.id.iv_photo);
        // The image is set on every call because a reused view may still show another cell's
        // picture.
        if (position == photos.size()) {
            ivPhoto.setImageResource(R.drawable.lease_ic_add_photo);
        } else {
            LocalGlide.showImages(photos.get(position), parent.getContext(), ivPhoto, R.drawable.loading_icon, R.drawable.loading_icon);
        }
        return convertView;
    }
}
