/*
 * Gates camera scanning in RealNameAuthNewActivity behind the CAMERA runtime permission.
 * arrowPermissionWithCheck starts the scan at once if the permission is already held. Otherwise it
 * stores a pending request that carries the side's request code and asks the system. The activity
 * forwards results to onRequestPermissionsResult, which either grants the pending request or
 * reports denial. Denial is split into the never-ask-again case, when no rationale should be
 * shown, and the ordinary case.
 */
package com.pelretra.lease.identity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class RealNameAuthNewActivityPermissionsDispatcher {
  private static final int REQUEST_ARROWPERMISSION = 32;

  private static final String[] PERMISSION_ARROWPERMISSION = new String[] {"android.permission.CAMERA"};

  /**
   * There is a single static pending slot, so a second request made before the result replaces the
   * first.
   */
  private static GrantableRequest PENDING_ARROWPERMISSION;

  private RealNameAuthNewActivityPermissionsDispatcher() {
  }

  static void arrowPermissionWithCheck(@NonNull RealNameAuthNewActivity target, int requestCode) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ARROWPERMISSION)) {
      target.arrowPermission(requestCode);
    } else {
      PENDING_ARROWPERMISSION = new ArrowPermissionPermissionRequest(target, requestCode);
      ActivityCompat.requestPermissions(target, PERMISSION_ARROWPERMISSION, REQUEST_ARROWPERMISSION);
    }
  }

  static void onRequestPermissionsResult(@NonNull RealNameAuthNewActivity target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ARROWPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_ARROWPERMISSION != null) {
          PENDING_ARROWPERMISSION.grant();
        }
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ARROWPERMISSION)) {
          target.disArrowPermissionNever();
        } else {
          target.disArrowPermission();
        }
      }
      // Cleared after every result, granted or denied, so a stale request is never granted later.
      PENDING_ARROWPERMISSION = null;
      break;
      default:
      break;
    }
  }

  private static final class ArrowPermissionPermissionRequest implements GrantableRequest {
    /**
     * Held weakly so the static pending request does not keep a destroyed activity alive; each
     * callback silently returns if the activity is gone.
     */
    private final WeakReference<RealNameAuthNewActivity> weakTarget;

    private final int requestCode;

    private ArrowPermissionPermissionRequest(@NonNull RealNameAuthNewActivity target,
        int requestCode) {
      this.weakTarget = new WeakReference<RealNameAuthNewActivity>(target);
      this.requestCode = requestCode;
    }

    @Override
    public void proceed() {
      RealNameAuthNewActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_ARROWPERMISSION, REQUEST_ARROWPERMISSION);
    }

    @Override
    public void cancel() {
      RealNameAuthNewActivity target = weakTarget.get();
      if (target == null) return;
      target.disArrowPermission();
    }

    @Override
    public void grant() {
      RealNameAuthNewActivity target = weakTarget.get();
      if (target == null) return;
      target.arrowPermission(requestCode);
    }
  }
}
