/*
 * Asks for the camera permission before the activity's arrowPermission runs, using request code
 * 30. It then routes the answer to one of three activity methods: granted, denied, or denied with
 * no rationale to show.
 */
package com.pelretra.lease.houserescource.house;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SelectAreaActivityPermissionsDispatcher {
  private static final String[] PERMISSION_ARROWPERMISSION = new String[]{"android.permission.CAMERA"};
  private static final int REQUEST_ARROWPERMISSION = 30;

  private SelectAreaActivityPermissionsDispatcher() {
  }

  static void arrowPermissionWithCheck(SelectAreaActivity target) {
      // Already granted: scan at once, with no request.
      if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ARROWPERMISSION)) {
          target.arrowPermission();
      } else {
          ActivityCompat.requestPermissions(target, PERMISSION_ARROWPERMISSION, REQUEST_ARROWPERMISSION);
      }
  }

  static void onRequestPermissionsResult(SelectAreaActivity target, int requestCode, int[] grantResults) {
      switch (requestCode) {
          case REQUEST_ARROWPERMISSION:
              if (PermissionUtils.verifyPermissions(grantResults)) {
                  target.arrowPermission();
              } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ARROWPERMISSION)) {
                  target.disArrowPermissionNever();
              } else {
                  target.disArrowPermission();
              }
              break;
        default:
          break;
      }
  }
}
