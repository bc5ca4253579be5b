/*
 * Attaches the five views of an enclosure-record row to the fields of its content holder, looking
 * each up by id in the row view and casting it to TextView or Button. unbind() later clears those
 * fields. It may run only once, because a second call finds the target already cleared and throws
 * IllegalStateException.
 */
package com.pelretra.belnevia.devices.bracelet;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelretra.belnevia.R;

public class BraceletEnclosureRecordsAdapter$ViewContentHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets this to null, which is how a repeated unbind is detected.
   */
  private BraceletEnclosureRecordsAdapter.ViewContentHolder target;

  public BraceletEnclosureRecordsAdapter$ViewContentHolder_ViewBinding(BraceletEnclosureRecordsAdapter.ViewContentHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing from the row layout or the view has
    // another type, and the quoted field name appears in that failure message.
    target.tv_pointname = Utils.findRequiredViewAsType(source, R.id.tv_pointname, "field 'tv_pointname'", TextView.class);
    target.tv_watchtype = Utils.findRequiredViewAsType(source, R.id.tv_watchtype, "field 'tv_watchtype'", TextView.class);
    target.tv_active = Utils.findRequiredViewAsType(source, R.id.tv_active, "field 'tv_active'", TextView.class);
    target.bt_delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'bt_delete'", Button.class);
    target.bt_edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'bt_edit'", Button.class);
  }

  @Override
  public void unbind() {
    BraceletEnclosureRecordsAdapter.ViewContentHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_pointname = null;
    target.tv_watchtype = null;
    target.tv_active = null;
    target.bt_delete = null;
    target.bt_edit = null;
  }
}
