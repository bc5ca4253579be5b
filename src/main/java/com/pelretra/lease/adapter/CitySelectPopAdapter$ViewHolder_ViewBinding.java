/*
 * Finds the title TextView of a CitySelectPopAdapter.ViewHolder by id in the row view and stores
 * it in the holder. unbind clears that field again and throws if the bindings were already
 * cleared.
 */
package com.pelretra.lease.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelretra.belnevia.R;

public class CitySelectPopAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CitySelectPopAdapter.ViewHolder target;

  public CitySelectPopAdapter$ViewHolder_ViewBinding(CitySelectPopAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvTypeTitle = Utils.findRequiredViewAsType(source, R.id.tv_type_title, "field 'tvTypeTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    CitySelectPopAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTypeTitle = null;
  }
}
