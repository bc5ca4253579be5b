/*
 * Fills and clears the view fields of HouseDeviceListAdapter.ViewHolder. The constructor, reached
 * through ButterKnife.bind, resolves five required children of the row by id. unbind releases them
 * so the holder holds no views. A binding can be unbound once; a second unbind throws.
 */
package com.pelretra.lease.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelretra.belnevia.R;

public class HouseDeviceListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HouseDeviceListAdapter.ViewHolder target;

  public HouseDeviceListAdapter$ViewHolder_ViewBinding(HouseDeviceListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an error naming the field when an id is missing or has another
    // view class, so an incomplete layout fails during binding.
    target.ivDeviceType = Utils.findRequiredViewAsType(source, R.id.iv_device_type, "field 'ivDeviceType'", ImageView.class);
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    target.tvReplace = Utils.findRequiredViewAsType(source, R.id.tv_replace, "field 'tvReplace'", TextView.class);
    target.tvDeviceNickname = Utils.findRequiredViewAsType(source, R.id.tv_device_nickname, "field 'tvDeviceNickname'", TextView.class);
  }

  @Override
  public void unbind() {
    HouseDeviceListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeated unbind fail at the null check above.
    this.target = null;

    target.ivDeviceType = null;
    target.tvEdit = null;
    target.tvDelete = null;
    target.tvReplace = null;
    target.tvDeviceNickname = null;
  }
}
