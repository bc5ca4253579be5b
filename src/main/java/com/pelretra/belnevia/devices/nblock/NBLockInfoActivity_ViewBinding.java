/*
 * Connects NBLockInfoActivity's view fields and handlers to the inflated layout. The constructor
 * looks up each required view by id, casts it to the field's type and stores it on the activity.
 * It also registers listeners that forward to onViewLongClicked and onViewClicked. Views that
 * carry a listener are kept in fields here as well, so that unbind can detach them. unbind clears
 * every field on the activity and every listener, and may run only once.
 */
package com.pelretra.belnevia.devices.nblock;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelretra.belnevia.R;

public class NBLockInfoActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null and uses that to detect a second call.
   */
  private NBLockInfoActivity target;

  /**
   * This and the following View fields are kept only so unbind can remove the listeners set on
   * them.
   */
  private View tvDeviceIdView;

  private View tvDianxinplatformidView;

  private View tvDevnameView;

  private View tvFpmoduleView;

  private View ibBackView;

  public NBLockInfoActivity_ViewBinding(NBLockInfoActivity target) {
    // Without an explicit root, views are searched in the window's decor view, so the activity's
    // content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public NBLockInfoActivity_ViewBinding(final NBLockInfoActivity target, View source) {
    this.target = target;

    // Required lookups fail if the id is missing or the view is not of the given class. The quoted
    // text names the field in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tvRemark'", TextView.class);
    View view;
    // Views that have a handler are fetched once, then cast for the field and reused for the
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_deviceId, "field 'tvDeviceId' and method 'onViewLongClicked'");
    target.tvDeviceId = Utils.castView(view, R.id.tv_deviceId, "field 'tvDeviceId'", TextView.class);
    tvDeviceIdView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onViewLongClicked(p0);
        // Returning true consumes the long press, so no ordinary click is delivered after it.
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dianxinplatformid, "field 'tvDianxinplatformid' and method 'onViewLongClicked'");
    target.tvDianxinplatformid = Utils.castView(view, R.id.tv_dianxinplatformid, "field 'tvDianxinplatformid'", TextView.class);
    tvDianxinplatformidView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onViewLongClicked(p0);
        return true;
      }
    });
    target.tvBattery = Utils.findRequiredViewAsType(source, R.id.tv_battery, "field 'tvBattery'", TextView.class);
    target.tvDeviceModel = Utils.findRequiredViewAsType(source, R.id.tv_device_model, "field 'tvDeviceModel'", TextView.class);
    target.tvWorkmode = Utils.findRequiredViewAsType(source, R.id.tv_workmode, "field 'tvWorkmode'", TextView.class);
    target.tvAdmin = Utils.findRequiredViewAsType(source, R.id.tv_admin, "field 'tvAdmin'", TextView.class);
    target.tvBtName = Utils.findRequiredViewAsType(source, R.id.tv_bt_name, "field 'tvBtName'", TextView.class);
    target.tvBtMac = Utils.findRequiredViewAsType(source, R.id.tv_bt_mac, "field 'tvBtMac'", TextView.class);
    target.tvLast = Utils.findRequiredViewAsType(source, R.id.tv_last, "field 'tvLast'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tvPlatformid = Utils.findRequiredViewAsType(source, R.id.tv_platformid, "field 'tvPlatformid'", TextView.class);
    target.tvBtVersion = Utils.findRequiredViewAsType(source, R.id.tv_bt_version, "field 'tvBtVersion'", TextView.class);
    target.tvSignal = Utils.findRequiredViewAsType(source, R.id.tv_signal, "field 'tvSignal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_devname, "field 'tvDevname' and method 'onViewLongClicked'");
    target.tvDevname = Utils.castView(view, R.id.tv_devname, "field 'tvDevname'", TextView.class);
    tvDevnameView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onViewLongClicked(p0);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fpmodule, "field 'tvFpmodule' and method 'onViewLongClicked'");
    target.tvFpmodule = Utils.castView(view, R.id.tv_fpmodule, "field 'tvFpmodule'", TextView.class);
    tvFpmoduleView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onViewLongClicked(p0);
        return true;
      }
    });
    // The back button has no field; only its click handler is bound.
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'onViewClicked'");
    ibBackView = view;
    // The debouncing listener ignores further taps until the current one has been handled, so a
    // quick double tap does not call finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    NBLockInfoActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later call hits the check above.
    this.target = null;

    target.tvTitle = null;
    target.tvRemark = null;
    target.tvDeviceId = null;
    target.tvDianxinplatformid = null;
    target.tvBattery = null;
    target.tvDeviceModel = null;
    target.tvWorkmode = null;
    target.tvAdmin = null;
    target.tvBtName = null;
    target.tvBtMac = null;
    target.tvLast = null;
    target.swipeRefreshLayout = null;
    target.tvPlatformid = null;
    target.tvBtVersion = null;
    target.tvSignal = null;
    target.tvDevname = null;
    target.tvFpmodule = null;

    // Removing the listeners stops these views from referring back to the activity through the
    // anonymous listener classes.
    tvDeviceIdView.setOnLongClickListener(null);
    tvDeviceIdView = null;
    tvDianxinplatformidView.setOnLongClickListener(null);
    tvDianxinplatformidView = null;
    tvDevnameView.setOnLongClickListener(null);
    tvDevnameView = null;
    tvFpmoduleView.setOnLongClickListener(null);
    tvFpmoduleView = null;
    ibBackView.setOnClickListener(null);
    ibBackView = null;
  }
}
