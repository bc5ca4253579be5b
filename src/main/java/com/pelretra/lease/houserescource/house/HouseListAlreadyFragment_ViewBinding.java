/*
 * Connects HouseListAlreadyFragment to its layout by finding lv_room in the given view and
 * assigning it to target.lvRoom; findRequiredViewAsType throws if the view is missing or has
 * another type.
 */
package com.pelretra.lease.houserescource.house;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelretra.belnevia.R;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerView;

public class HouseListAlreadyFragment_ViewBinding implements Unbinder {
  private HouseListAlreadyFragment target;

  @UiThread
  public HouseListAlreadyFragment_ViewBinding(HouseListAlreadyFragment target, View source) {
    this.target = target;

    target.lvRoom = Utils.findRequiredViewAsType(source, R.id.lv_room, "field 'lvRoom'", UltimateRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HouseListAlreadyFragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvRoom = null;
  }
}
