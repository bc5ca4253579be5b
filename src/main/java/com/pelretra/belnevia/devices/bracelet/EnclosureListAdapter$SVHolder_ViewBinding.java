/*
 * Binds SVHolder's six view fields from a row view by id, and unbind clears them again.
 */
package com.pelretra.belnevia.devices.bracelet;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelretra.belnevia.R;
import com.pelretra.ultimaterecyclerview.swipe.SwipeLayout;

public class EnclosureListAdapter$SVHolder_ViewBinding implements Unbinder {
  private EnclosureListAdapter.SVHolder target;

  public EnclosureListAdapter$SVHolder_ViewBinding(EnclosureListAdapter.SVHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, naming the field, when the id is
    // missing from the row layout or belongs to a view of another type.
    target.tv_pointname = Utils.findRequiredViewAsType(source, R.id.tv_pointname, "field 'tv_pointname'", TextView.class);
    target.tv_watchtype = Utils.findRequiredViewAsType(source, R.id.tv_watchtype, "field 'tv_watchtype'", TextView.class);
    target.tv_active = Utils.findRequiredViewAsType(source, R.id.tv_active, "field 'tv_active'", TextView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", Button.class);
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", Button.class);
    target.recyclerviewSwipe = Utils.findRequiredViewAsType(source, R.id.recyclerview_swipe, "field 'recyclerviewSwipe'", SwipeLayout.class);
  }

  @Override
  public void unbind() {
    EnclosureListAdapter.SVHolder target = this.target;
    // unbind works only once: it drops the target before clearing the fields, so a second call
    // finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_pointname = null;
    target.tv_watchtype = null;
    target.tv_active = null;
    target.delete = null;
    target.edit = null;
    target.recyclerviewSwipe = null;
  }
}
