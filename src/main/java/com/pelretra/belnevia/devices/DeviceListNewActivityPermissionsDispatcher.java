/*
 * Gates gotoScanQRCode behind the camera permission. If the permission is already held, the scan
 * starts at once; otherwise it is requested with code 8. When the activity passes the result back,
 * the scan starts only if every permission in the request was granted; a denial leads to nothing.
 */
package com.pelretra.belnevia.devices;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class DeviceListNewActivityPermissionsDispatcher {
  /**
   * This code must come back unchanged in onRequestPermissionsResult, or the result falls to the
   * default branch and is ignored.
   */
  private static final int REQUEST_GOTOSCANQRCODE = 8;

  private static final String[] PERMISSION_GOTOSCANQRCODE = new String[] {"android.permission.CAMERA"};

  private DeviceListNewActivityPermissionsDispatcher() {
  }

  static void gotoScanQRCodeWithCheck(DeviceListNewActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GOTOSCANQRCODE)) {
      target.gotoScanQRCode();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_GOTOSCANQRCODE, REQUEST_GOTOSCANQRCODE);
    }
  }

  static void onRequestPermissionsResult(DeviceListNewActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GOTOSCANQRCODE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.gotoScanQRCode();
      }
      break;
      default:
      break;
    }
  }
}
