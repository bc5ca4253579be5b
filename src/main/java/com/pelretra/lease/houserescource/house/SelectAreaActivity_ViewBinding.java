/*
 * Wires SelectAreaActivity's annotated fields and its back button to views found under a source
 * view. unbind releases those references once. Views are required, so a missing id or wrong type
 * fails when binding.
 */
package com.pelretra.lease.houserescource.house;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelretra.base.R;

/**
 * Binds the activity's views and back button on the source view. The title id comes from
 * com.pelretra.base.R, the others from com.pelretra.belnevia.R, matching the activity's annotations.
 */
public class SelectAreaActivity_ViewBinding implements Unbinder {
  private SelectAreaActivity target;

  /**
   * Kept so unbind can detach the click listener it set.
   */
  private View backView;

  public SelectAreaActivity_ViewBinding(SelectAreaActivity target) {
    // Uses the window's decor view as the root, so any view in the activity layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public SelectAreaActivity_ViewBinding(SelectAreaActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.lvProvince = Utils.findRequiredViewAsType(source, com.pelretra.belnevia.R.id.lv_province, "field 'lvProvince'", ListView.class);
    target.lvCity = Utils.findRequiredViewAsType(source, com.pelretra.belnevia.R.id.lv_city, "field 'lvCity'", ListView.class);
    target.lvDistrict = Utils.findRequiredViewAsType(source, com.pelretra.belnevia.R.id.lv_district, "field 'lvDistrict'", ListView.class);
    target.clParent = Utils.findRequiredViewAsType(source, com.pelretra.belnevia.R.id.cl_parent, "field 'clParent'", ConstraintLayout.class);
    View view;
    view = Utils.findRequiredView(source, com.pelretra.belnevia.R.id.ib_back, "method 'onViewClicked'");
    backView = view;
    // The debouncing listener ignores a click that follows another too quickly, so finish is not
    // triggered twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SelectAreaActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.lvProvince = null;
    target.lvCity = null;
    target.lvDistrict = null;
    target.clParent = null;

    // Detaching the listener drops its reference to the activity along with the view.
    backView.setOnClickListener(null);
    backView = null;
  }
}
