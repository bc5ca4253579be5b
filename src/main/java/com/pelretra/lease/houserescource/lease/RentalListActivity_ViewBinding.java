/*
 * Binds a RentalListActivity's views by id from a root view: the tab layout, view pager and title
 * text are stored in the activity's fields, and the back button gets a click listener that calls
 * the activity's onViewClicked. unbind clears those fields and detaches the listener, and it may
 * run only once per binding.
 */
package com.pelretra.lease.houserescource.lease;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.pelretra.belnevia.R;

public class RentalListActivity_ViewBinding implements Unbinder {
  private RentalListActivity target;

  /**
   * Kept only so that unbind can remove the click listener from the back button again.
   */
  private View ibBackView;

  public RentalListActivity_ViewBinding(RentalListActivity target) {
    // Uses the window's decor view as the root, so the ids are looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public RentalListActivity_ViewBinding(final RentalListActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups fail at bind time, with a message naming the field, rather than leaving
    // the field null when the id is absent or of another type.
    target.tabHost = Utils.findRequiredViewAsType(source, R.id.tab_host, "field 'tabHost'", TabLayout.class);
    target.vpDetails = Utils.findRequiredViewAsType(source, R.id.vp_details, "field 'vpDetails'", ViewPager.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.pelretra.base.R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'onViewClicked'");
    ibBackView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap on back calls onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RentalListActivity target = this.target;
    // A null target marks a binding already cleared, so a second unbind throws instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabHost = null;
    target.vpDetails = null;
    target.tvTitle = null;

    ibBackView.setOnClickListener(null);
    ibBackView = null;
  }
}
