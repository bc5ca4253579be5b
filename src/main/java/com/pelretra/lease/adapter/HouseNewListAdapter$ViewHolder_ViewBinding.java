/*
 * Fills and clears the eleven view fields of HouseNewListAdapter.ViewHolder. The holder
 * constructor calls ButterKnife.bind, which constructs this binding. The binding resolves each
 * required child of the item view by id and stores it in the holder. unbind drops the target, then
 * nulls every field so the holder no longer keeps the views alive. A binding supports only one
 * unbind; calling it again throws an IllegalStateException.
 */
package com.pelretra.lease.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelretra.custom_view.RoundImageView;
import com.pelretra.belnevia.R;
import com.pelretra.ultimaterecyclerview.swipe.SwipeLayout;

public class HouseNewListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HouseNewListAdapter.ViewHolder target;

  public HouseNewListAdapter$ViewHolder_ViewBinding(HouseNewListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an error naming the field when the id is missing from the item
    // layout or the view has a different class. All eleven lookups must succeed for a row to be
    // created.
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", Button.class);
    target.copy = Utils.findRequiredViewAsType(source, R.id.copy, "field 'copy'", Button.class);
    target.ivRoom = Utils.findRequiredViewAsType(source, R.id.iv_room, "field 'ivRoom'", RoundImageView.class);
    target.tvRoom = Utils.findRequiredViewAsType(source, R.id.tv_room, "field 'tvRoom'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tvArea'", TextView.class);
    target.tvHallPay = Utils.findRequiredViewAsType(source, R.id.tv_hall_pay, "field 'tvHallPay'", TextView.class);
    // This id comes from the R class of the com.pelretra.base package, not this module's R, so the
    // swipe container must carry that id in the item layout.
    target.recyclerviewSwipe = Utils.findRequiredViewAsType(source, com.pelretra.base.R.id.recyclerview_swipe, "field 'recyclerviewSwipe'", SwipeLayout.class);
    target.clContent = Utils.findRequiredViewAsType(source, R.id.cl_content, "field 'clContent'", ConstraintLayout.class);
    target.item_check = Utils.findRequiredViewAsType(source, R.id.item_check, "field 'item_check'", CheckBox.class);
    target.check_lin = Utils.findRequiredViewAsType(source, R.id.check_lin, "field 'check_lin'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HouseNewListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields means a repeated unbind reaches the null check above and
    // throws instead of clearing twice.
    this.target = null;

    target.delete = null;
    target.copy = null;
    target.ivRoom = null;
    target.tvRoom = null;
    target.tvPrice = null;
    target.tvArea = null;
    target.tvHallPay = null;
    target.recyclerviewSwipe = null;
    target.clContent = null;
    target.item_check = null;
    target.check_lin = null;
  }
}
