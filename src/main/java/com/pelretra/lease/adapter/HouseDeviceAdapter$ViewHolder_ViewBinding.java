/*
 * Fills and clears the view fields of HouseDeviceAdapter.ViewHolder. ButterKnife.bind in the
 * holder constructor creates this binding. The constructor finds each required child of the row
 * view by id and stores it in the holder. unbind nulls those fields so the holder stops
 * referencing the views.
 */
package com.pelretra.lease.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelretra.belnevia.R;

public class HouseDeviceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HouseDeviceAdapter.ViewHolder target;

  public HouseDeviceAdapter$ViewHolder_ViewBinding(HouseDeviceAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // If any of these ids is absent or has the wrong view class, findRequiredViewAsType throws an
    // error naming the field, so binding fails at once rather than later.
    target.ivDeviceType = Utils.findRequiredViewAsType(source, R.id.iv_device_type, "field 'ivDeviceType'", ImageView.class);
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    target.tvReplace = Utils.findRequiredViewAsType(source, R.id.tv_replace, "field 'tvReplace'", TextView.class);
    target.tvDeviceNickname = Utils.findRequiredViewAsType(source, R.id.tv_device_nickname, "field 'tvDeviceNickname'", TextView.class);
  }

  @Override
  public void unbind() {
    HouseDeviceAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so a second unbind hits the check above
    // and throws.
    this.target = null;

    target.ivDeviceType = null;
    target.tvEdit = null;
    target.tvDelete = null;
    target.tvReplace = null;
    target.tvDeviceNickname = null;
  }
}
