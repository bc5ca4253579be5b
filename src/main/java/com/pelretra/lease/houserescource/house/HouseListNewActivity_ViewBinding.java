/*
 * Connects HouseListNewActivity's annotated fields and its click handler to views in the layout,
 * and undoes that on unbind. The one-argument constructor searches the activity's decor view. The
 * two-argument constructor looks up each id, casts the view to the field's type, and routes clicks
 * on bianji and ib_back to onViewClicked. unbind clears the fields and the listeners and may run
 * only once per binding.
 */
package com.pelretra.lease.houserescource.house;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.pelretra.belnevia.R;

public class HouseListNewActivity_ViewBinding implements Unbinder {
  private HouseListNewActivity target;

  /**
   * Kept only so unbind can detach the click listeners; ib_back has no field on the activity.
   */
  private View bianjiView;
  private View ibBackView;

  @UiThread
  public HouseListNewActivity_ViewBinding(HouseListNewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HouseListNewActivity_ViewBinding(final HouseListNewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, so the
    // activity's layout must contain every one of these views.
    target.tabHost = Utils.findRequiredViewAsType(source, R.id.tab_host, "field 'tabHost'", TabLayout.class);
    target.vpDetails = Utils.findRequiredViewAsType(source, R.id.vp_details, "field 'vpDetails'", ViewPager.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.pelretra.base.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.lin_rm_device = Utils.findRequiredViewAsType(source, R.id.lin_rm_device, "field 'lin_rm_device'", LinearLayout.class);
    target.lin_add_device = Utils.findRequiredViewAsType(source, R.id.lin_add_device, "field 'lin_add_device'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bianji, "field 'bianji' and method 'onViewClicked'");
    target.bianji = Utils.castView(view, R.id.bianji, "field 'bianji'", Button.class);
    bianjiView = view;
    // DebouncingOnClickListener drops a second click that lands before the main looper runs again
    // after the first, so a fast double tap toggles the edit mode only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'onViewClicked'");
    ibBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HouseListNewActivity target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabHost = null;
    target.vpDetails = null;
    target.tvTitle = null;
    target.lin_rm_device = null;
    target.lin_add_device = null;
    target.bianji = null;

    // Removing the listeners stops the views from holding the activity through the anonymous click
    // classes.
    bianjiView.setOnClickListener(null);
    bianjiView = null;
    ibBackView.setOnClickListener(null);
    ibBackView = null;
  }
}
