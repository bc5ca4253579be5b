/*
 * Connects UpdateLORASettingActivity to its layout. It fills the activity's three view fields and
 * sends clicks on the back and submit buttons to its onViewClicked method. Views are looked up
 * under the given root, which the one-argument constructor takes from the window's decor view.
 * unbind reverses every step, clearing the fields and detaching the listeners.
 */
package com.pelretra.belnevia.devices;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelretra.custom_view.ClearEditText;
import com.pelretra.belnevia.R;

public class UpdateLORASettingActivity_ViewBinding implements Unbinder {
  private UpdateLORASettingActivity target;

  /**
   * These are kept only so that unbind can detach their click listeners.
   */
  private View ibBackView;
  private View btnSubmitView;

  public UpdateLORASettingActivity_ViewBinding(UpdateLORASettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UpdateLORASettingActivity_ViewBinding(final UpdateLORASettingActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is missing or the view has the wrong type, so a field
    // is never left silently null.
    target.tvLoraId = Utils.findRequiredViewAsType(source, R.id.tv_loadid, "field 'tvLoraId'", TextView.class);
    target.edLoraKey = Utils.findRequiredViewAsType(source, R.id.ed_lorakey, "field 'edLoraKey'", ClearEditText.class);
    target.tvJump = Utils.findRequiredViewAsType(source, R.id.tv_jump, "field 'tvJump'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'onViewClicked'");
    ibBackView = view;
    // DebouncingOnClickListener merges rapid repeated taps into a single onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onViewClicked'");
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UpdateLORASettingActivity target = this.target;
    // A second unbind throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLoraId = null;
    target.edLoraKey = null;
    target.tvJump = null;

    // Removing the listeners stops the views from keeping a reference to the activity after
    // unbinding.
    ibBackView.setOnClickListener(null);
    ibBackView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
