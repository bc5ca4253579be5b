/*
 * Binds the seven views of a DepositRecordsAdapter.DepositViewHolder by finding each one by id in
 * the row view: room image, room name, amount, contact name, contact way, tenancy term and action
 * button. unbind sets every field back to null, so the holder keeps no views after release.
 * Calling it a second time throws IllegalStateException.
 */
package com.pelretra.lease.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelretra.custom_view.RoundImageView;
import com.pelretra.belnevia.R;

public class DepositRecordsAdapter$DepositViewHolder_ViewBinding implements Unbinder {
  private DepositRecordsAdapter.DepositViewHolder target;

  public DepositRecordsAdapter$DepositViewHolder_ViewBinding(
      DepositRecordsAdapter.DepositViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row view or the view has another type, and
    // the message names the field.
    target.ivRoom = Utils.findRequiredViewAsType(source, R.id.iv_room, "field 'ivRoom'", RoundImageView.class);
    target.tvRoom = Utils.findRequiredViewAsType(source, R.id.tv_room, "field 'tvRoom'", TextView.class);
    target.tvMonthPay = Utils.findRequiredViewAsType(source, R.id.tv_month_pay, "field 'tvMonthPay'", TextView.class);
    target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tvContactName'", TextView.class);
    target.tvContactWay = Utils.findRequiredViewAsType(source, R.id.tv_contact_way, "field 'tvContactWay'", TextView.class);
    target.tvTenancyTerm = Utils.findRequiredViewAsType(source, R.id.tv_tenancy_term, "field 'tvTenancyTerm'", TextView.class);
    target.button2 = Utils.findRequiredViewAsType(source, R.id.button2, "field 'button2'", Button.class);
  }

  @Override
  public void unbind() {
    DepositRecordsAdapter.DepositViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivRoom = null;
    target.tvRoom = null;
    target.tvMonthPay = null;
    target.tvContactName = null;
    target.tvContactWay = null;
    target.tvTenancyTerm = null;
    target.button2 = null;
  }
}
