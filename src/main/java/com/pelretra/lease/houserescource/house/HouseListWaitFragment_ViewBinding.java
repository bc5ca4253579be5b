/*
 * Looks up lv_room in the fragment's inflated view and assigns it to lvRoom, throwing if the view
 * is missing or is not an UltimateRecyclerView. unbind clears the field and throws if it is called
 * a second time.
 */
package com.pelretra.lease.houserescource.house;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelretra.belnevia.R;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerView;

public class HouseListWaitFragment_ViewBinding implements Unbinder {
  private HouseListWaitFragment target;

  @UiThread
  public HouseListWaitFragment_ViewBinding(HouseListWaitFragment target, View source) {
    this.target = target;

    target.lvRoom = Utils.findRequiredViewAsType(source, R.id.lv_room, "field 'lvRoom'", UltimateRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HouseListWaitFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvRoom = null;
  }
}
