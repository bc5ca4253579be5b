/*
 * Gates callPolice behind the CALL_PHONE permission. callPoliceWithCheck calls it at once when the
 * permission is held, and otherwise requests the permission with code 7. The fragment forwards the
 * permission result back here, which calls callPolice on a grant. On a refusal it calls
 * callDeniedNever when no rationale should be shown, and callDenied otherwise.
 */
package com.pelretra.belnevia.devices.nbdoorsensor;

import permissions.dispatcher.PermissionUtils;

final class NBDoorSensorRecordsFragmentPermissionsDispatcher {
  private static final int REQUEST_CALLPOLICE = 7;

  private static final String[] PERMISSION_CALLPOLICE = new String[] {"android.permission.CALL_PHONE"};

  /**
   * Private constructor; only the static methods are used.
   */
  private NBDoorSensorRecordsFragmentPermissionsDispatcher() {
  }

  static void callPoliceWithCheck(NBDoorSensorRecordsFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLPOLICE)) {
      target.callPolice();
    } else {
      target.requestPermissions(PERMISSION_CALLPOLICE, REQUEST_CALLPOLICE);
    }
  }

  static void onRequestPermissionsResult(NBDoorSensorRecordsFragment target,
      int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CALLPOLICE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.callPolice();
        } else {
          // A refusal with no rationale to show is routed to callDeniedNever.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALLPOLICE)) {
            target.callDeniedNever();
          } else {
            target.callDenied();
          }
        }
        break;
      // Results for other request codes are ignored.
      default:
        break;
    }
  }
}
