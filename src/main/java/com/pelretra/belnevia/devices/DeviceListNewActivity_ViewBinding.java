/*
 * Finds the views of DeviceListNewActivity in a root view by id and stores them in its fields. It
 * sends taps on five of those views to onViewClicked. unbind reverses this by clearing every field
 * and removing every click listener it set. Bindings must be made after the layout is set, because
 * every lookup is required and fails when the id is missing.
 */
package com.pelretra.belnevia.devices;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelretra.custom_view.ClearEditText;
import com.pelretra.belnevia.R;

public class DeviceListNewActivity_ViewBinding implements Unbinder {
  private DeviceListNewActivity target;

  /**
   * The five clickable views are kept here so that unbind can remove their listeners after the
   * activity's own fields have been cleared.
   */
  private View tvEditView;

  private View ibBackView;

  private View imgEdSearchView;

  private View linAddDeviceView;

  private View addDeviceTextView;

  @UiThread
  public DeviceListNewActivity_ViewBinding(DeviceListNewActivity target) {
    // Uses the window's decor view as the root, so this constructor only works once setContentView
    // has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceListNewActivity_ViewBinding(DeviceListNewActivity target, View source) {
    this.target = target;

    target.lv_selector = Utils.findRequiredViewAsType(source, R.id.lv_selector, "field 'lv_selector'", RecyclerView.class);
    target.lv_device = Utils.findRequiredViewAsType(source, R.id.lv_device, "field 'lv_device'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    View view;
    // Clickable views are looked up with findRequiredView and then cast, so one View reference
    // serves the field, the listener, and the copy kept for unbind; a missing id throws an
    // IllegalStateException that names the field and method.
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tv_edit' and method 'onViewClicked'");
    target.tv_edit = Utils.castView(view, R.id.tv_edit, "field 'tv_edit'", TextView.class);
    tvEditView = view;
    // ButterKnife's debouncing listener ignores further clicks on any bound view until the reset
    // it posts after a handled click has run, so a double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_back, "field 'ib_back' and method 'onViewClicked'");
    target.ib_back = Utils.castView(view, R.id.ib_back, "field 'ib_back'", ImageView.class);
    ibBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.edSearch = Utils.findRequiredViewAsType(source, R.id.ed_search, "field 'edSearch'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.img_ed_search, "field 'img_ed_search' and method 'onViewClicked'");
    target.img_ed_search = Utils.castView(view, R.id.img_ed_search, "field 'img_ed_search'", ImageView.class);
    imgEdSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_add_device, "field 'lin_add_device' and method 'onViewClicked'");
    target.lin_add_device = Utils.castView(view, R.id.lin_add_device, "field 'lin_add_device'", LinearLayout.class);
    linAddDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lin_rm_device = Utils.findRequiredViewAsType(source, R.id.lin_rm_device, "field 'lin_rm_device'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.add_device_text, "field 'add_device_text' and method 'onViewClicked'");
    target.add_device_text = Utils.castView(view, R.id.add_device_text, "field 'add_device_text'", TextView.class);
    addDeviceTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // check_all is bound with no click listener; its checked-change listener is set in the
    // activity's initData.
    target.check_all = Utils.findRequiredViewAsType(source, R.id.check_all, "field 'check_all'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceListNewActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_selector = null;
    target.lv_device = null;
    target.tvTitle = null;
    target.tv_edit = null;
    target.ib_back = null;
    target.edSearch = null;
    target.img_ed_search = null;
    target.lin_add_device = null;
    target.lin_rm_device = null;
    target.add_device_text = null;
    target.check_all = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listeners after unbinding.
    tvEditView.setOnClickListener(null);
    tvEditView = null;
    ibBackView.setOnClickListener(null);
    ibBackView = null;
    imgEdSearchView.setOnClickListener(null);
    imgEdSearchView = null;
    linAddDeviceView.setOnClickListener(null);
    linAddDeviceView = null;
    addDeviceTextView.setOnClickListener(null);
    addDeviceTextView = null;
  }
}
