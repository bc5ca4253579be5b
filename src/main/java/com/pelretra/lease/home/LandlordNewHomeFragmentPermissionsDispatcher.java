/*
 * Checks location permission before LandlordNewHomeFragment.arrowLocation runs, and routes the
 * system's answer back to the fragment. If the permission is already held, the call runs at once.
 * Otherwise the type is parked in PENDING_ARROWLOCATION and the system dialog is shown.
 * onRequestPermissionsResult then either replays the parked call or reports the denial. The
 * pending state is static, so every fragment instance shares it.
 */
package com.pelretra.lease.home;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class LandlordNewHomeFragmentPermissionsDispatcher {
  private static final String[] PERMISSION_ARROWLOCATION = {
      "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  /**
   * Must match the code checked in onRequestPermissionsResult.
   */
  private static final int REQUEST_ARROWLOCATION = 26;

  /**
   * Set only while a request is waiting for its result; null at all other times.
   */
  private static GrantableRequest PENDING_ARROWLOCATION;

  private LandlordNewHomeFragmentPermissionsDispatcher() {
  }

  static void arrowLocationWithCheck(LandlordNewHomeFragment target, int type) {
    // For example, with the permission held, type 2 calls arrowLocation(2) directly; without it,
    // type 2 is parked and runs only after a grant.
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_ARROWLOCATION)) {
      target.arrowLocation(type);
    } else {
      // Only one request is held. A second call before the result replaces it, so only the latest
      // type runs on grant.
      PENDING_ARROWLOCATION = new ArrowLocationPermissionRequest(target, type);
      target.requestPermissions(PERMISSION_ARROWLOCATION, REQUEST_ARROWLOCATION);
    }
  }

  static void onRequestPermissionsResult(LandlordNewHomeFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ARROWLOCATION:
        // True only when every requested permission came back granted; an empty result, as when
        // the dialog is dismissed, counts as a denial.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_ARROWLOCATION != null) {
            PENDING_ARROWLOCATION.grant();
          }
        } else {
          // No rationale after a denial means the user chose not to be asked again.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ARROWLOCATION)) {
            target.disArrowLocationNever();
          } else {
            target.disArrowLocation();
          }
        }
        // Cleared after every result, granted or not, so a later result cannot replay a stale
        // request.
        PENDING_ARROWLOCATION = null;
        break;
    }
  }

  private static final class ArrowLocationPermissionRequest implements GrantableRequest {
    /**
     * Passed unchanged to arrowLocation when grant runs.
     */
    private final int type;
    
    private ArrowLocationPermissionRequest(LandlordNewHomeFragment  target, int type) {
      // Held weakly so the static pending request does not keep the fragment alive. Each callback
      // does nothing once the fragment is gone.
      this.weakTarget = new WeakReference<LandlordNewHomeFragment>(target);
      this.type = type;
    }
    
    /**
     * Asks the system again with the same request code, so the answer still lands in
     * onRequestPermissionsResult.
     */
    public void proceed() {
      LandlordNewHomeFragment target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.requestPermissions(PERMISSION_ARROWLOCATION, REQUEST_ARROWLOCATION);
    }

    /**
     * Giving up is reported the same way as an ordinary denial.
     */
    public void cancel() {
      LandlordNewHomeFragment target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.disArrowLocation();
    }

    public void grant() {
        LandlordNewHomeFragment target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.arrowLocation(type);
    }

    private final WeakReference<LandlordNewHomeFragment>  weakTarget;
  }
}
