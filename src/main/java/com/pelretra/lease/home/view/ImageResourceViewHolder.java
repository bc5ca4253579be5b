/*
 * Binds one banner page. Glide loads the item's image into banner_image, rounds its corners and
 * shows a placeholder while loading.
 */
package com.pelretra.lease.home.view;

import android.view.View;
import android.widget.ImageView;

import com.belnevia.banner_view.bannerview.holder.ViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.BannerListResult;

/**
 * 首页 banner 的一页：圆角图片
 */
public class ImageResourceViewHolder implements ViewHolder<BannerListResult.BannerResult> {

    /**
     * Corner radius in pixels, as passed to RoundedCorners.
     */
    private final int radius;

    public ImageResourceViewHolder(int radius) {
        this.radius = radius;
    }

    @Override
    public int getLayoutId() {
        return R.layout.banner_image_item;
    }

    @Override
    public void onBind(View itemView, BannerListResult.BannerResult data, int position, int size) {
        ImageView imageView = itemView.findViewById(R.id.banner_image);
        // The radius is raised to at least 1 because RoundedCorners rejects a radius of 0 or less;
        // for example, 0 becomes 1.
        Glide.with(itemView)
                .load(data.getImage())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(Math.max(radius, 1)))
                        .placeholder(R.drawable.banner_placeholder))
                .into(imageView);
    }
}
