/*
 * Connects BraceletHealthyActivity's TextView fields to its layout's views by id and routes taps
 * on ib_back to onViewClicked. The one-argument constructor searches the window's decor view, so
 * the activity's content view must already be set. unbind() nulls every bound field, removes the
 * back button's listener and throws IllegalStateException if called twice.
 */
package com.pelretra.belnevia.devices.bracelet;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelretra.belnevia.R;

public class BraceletHealthyActivity_ViewBinding implements Unbinder {
  private BraceletHealthyActivity target;

  /**
   * Kept so that unbind can remove the listener from the same view it was set on.
   */
  private View ibBackView;

  public BraceletHealthyActivity_ViewBinding(BraceletHealthyActivity target) {
    // The decor view covers the whole window, so the lookups include the layout set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public BraceletHealthyActivity_ViewBinding(final BraceletHealthyActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is of another type, and the quoted field
    // name appears in that message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvHR = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate, "field 'tvHR'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvDBP = Utils.findRequiredViewAsType(source, R.id.tv_low_pressure, "field 'tvDBP'", TextView.class);
    target.tvSBP = Utils.findRequiredViewAsType(source, R.id.tv_high_pressure, "field 'tvSBP'", TextView.class);
    target.tvBPTime = Utils.findRequiredViewAsType(source, R.id.tv_blood_time, "field 'tvBPTime'", TextView.class);
    target.tvStepnum = Utils.findRequiredViewAsType(source, R.id.tv_steps_number, "field 'tvStepnum'", TextView.class);
    target.tvStepnumTime = Utils.findRequiredViewAsType(source, R.id.tv_steps_time, "field 'tvStepnumTime'", TextView.class);
    target.tvTemperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature_number, "field 'tvTemperature'", TextView.class);
    target.tvtemperaturetime = Utils.findRequiredViewAsType(source, R.id.tv_temperature_time, "field 'tvtemperaturetime'", TextView.class);
    target.tvShelltemperature = Utils.findRequiredViewAsType(source, R.id.tv_wrist_temperature, "field 'tvShelltemperature'", TextView.class);
    target.tvShelltemperatureTime = Utils.findRequiredViewAsType(source, R.id.tv_wristtemperature_time, "field 'tvShelltemperatureTime'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'onViewClicked'");
    ibBackView = view;
    // The debouncing listener filters rapid repeated taps before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BraceletHealthyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvHR = null;
    target.tvTime = null;
    target.tvDBP = null;
    target.tvSBP = null;
    target.tvBPTime = null;
    target.tvStepnum = null;
    target.tvStepnumTime = null;
    target.tvTemperature = null;
    target.tvtemperaturetime = null;
    target.tvShelltemperature = null;
    target.tvShelltemperatureTime = null;

    // Clearing the listener drops the anonymous listener, which holds a reference to the activity.
    ibBackView.setOnClickListener(null);
    ibBackView = null;
  }
}
