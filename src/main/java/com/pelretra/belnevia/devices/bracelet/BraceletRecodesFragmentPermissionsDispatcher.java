/*
 * Gates callPolice on the CALL_PHONE permission. callPoliceWithCheck calls it at once when the
 * permission is granted and otherwise requests it. onRequestPermissionsResult, given the matching
 * request code, calls it on grant or one of the two denial callbacks otherwise.
 */
package com.pelretra.belnevia.devices.bracelet;

import permissions.dispatcher.PermissionUtils;

final class BraceletRecodesFragmentPermissionsDispatcher {
  /**
   * Request code that ties the permission request to its result; other codes are ignored.
   */
  private static final int REQUEST_CALLPOLICE = 22;

  private static final String[] PERMISSION_CALLPOLICE = new String[] {"android.permission.CALL_PHONE"};

  private BraceletRecodesFragmentPermissionsDispatcher() {
  }

  static void callPoliceWithCheck(BraceletRecodesFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLPOLICE)) {
      target.callPolice();
    } else {
      target.requestPermissions(PERMISSION_CALLPOLICE, REQUEST_CALLPOLICE);
    }
  }

  static void onRequestPermissionsResult(BraceletRecodesFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CALLPOLICE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.callPolice();
        } else {
          // A false rationale result after denial is the don't-ask-again case, which goes to
          // callDeniedNever; otherwise callDenied runs.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALLPOLICE)) {
            target.callDeniedNever();
          } else {
            target.callDenied();
          }
        }
        break;
      default:
        break;
    }
  }
}
