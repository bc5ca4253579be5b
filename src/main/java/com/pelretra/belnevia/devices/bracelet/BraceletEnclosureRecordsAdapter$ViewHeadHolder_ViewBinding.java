/*
 * Finds the header row's single TextView by id and stores it in the head holder's tvHead. unbind()
 * nulls that field and the stored holder, and throws IllegalStateException if it is called a
 * second time.
 */
package com.pelretra.belnevia.devices.bracelet;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelretra.belnevia.R;

public class BraceletEnclosureRecordsAdapter$ViewHeadHolder_ViewBinding implements Unbinder {
  private BraceletEnclosureRecordsAdapter.ViewHeadHolder target;

  public BraceletEnclosureRecordsAdapter$ViewHeadHolder_ViewBinding(BraceletEnclosureRecordsAdapter.ViewHeadHolder target,
      View source) {
    this.target = target;

    target.tvHead = Utils.findRequiredViewAsType(source, R.id.tv_head, "field 'tvHead'", TextView.class);
  }

  @Override
  public void unbind() {
    BraceletEnclosureRecordsAdapter.ViewHeadHolder target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHead = null;
  }
}
