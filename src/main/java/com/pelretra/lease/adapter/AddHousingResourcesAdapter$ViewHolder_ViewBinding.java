/*
 * Binds and releases the four views of an AddHousingResourcesAdapter.ViewHolder. The constructor
 * finds each view by id in the row view and stores it in the holder's field, and unbind sets those
 * fields back to null.
 */
package com.pelretra.lease.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelretra.custom_view.RoundImageView;
import com.pelretra.belnevia.R;

public class AddHousingResourcesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AddHousingResourcesAdapter.ViewHolder target;

  public AddHousingResourcesAdapter$ViewHolder_ViewBinding(AddHousingResourcesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the row view or the view has a different type,
    // and the message names the field.
    target.copy = Utils.findRequiredViewAsType(source, R.id.copy, "field 'copy'", Button.class);
    target.ivRoom = Utils.findRequiredViewAsType(source, R.id.iv_room_image, "field 'ivRoom'", RoundImageView.class);
    target.tvRoom = Utils.findRequiredViewAsType(source, R.id.tv_room, "field 'tvRoom'", TextView.class);
    target.tv_area = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tv_area'", TextView.class);
  }

  @Override
  public void unbind() {
    AddHousingResourcesAdapter.ViewHolder target = this.target;
    // Calling unbind a second time throws, because the first call sets the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.copy = null;
    target.ivRoom = null;
    target.tvRoom = null;
    target.tv_area = null;
  }
}
