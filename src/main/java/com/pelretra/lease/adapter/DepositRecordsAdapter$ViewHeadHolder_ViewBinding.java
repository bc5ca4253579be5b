/*
 * Finds the date header's TextView by id and stores it in a DepositRecordsAdapter.ViewHeadHolder.
 * unbind clears that field again and throws if it was already cleared.
 */
package com.pelretra.lease.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelretra.belnevia.R;

public class DepositRecordsAdapter$ViewHeadHolder_ViewBinding implements Unbinder {
  private DepositRecordsAdapter.ViewHeadHolder target;

  public DepositRecordsAdapter$ViewHeadHolder_ViewBinding(DepositRecordsAdapter.ViewHeadHolder target,
      View source) {
    this.target = target;

    target.tvHead = Utils.findRequiredViewAsType(source, R.id.tv_head, "field 'tvHead'", TextView.class);
  }

  @Override
  public void unbind() {
    DepositRecordsAdapter.ViewHeadHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHead = null;
  }
}
