/*
 * Gates DeviceSettingActivity.allowCamera behind the camera permission, requesting it with code 6
 * when it is not held. When the result comes back and all permissions were granted, allowCamera
 * runs. On denial it chooses between two callbacks: disallowCameraAsk when the system will no
 * longer show a rationale, and disallowCamera otherwise.
 */
package com.pelretra.belnevia.devices;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class DeviceSettingActivityPermissionsDispatcher {
  private static final int REQUEST_ALLOWCAMERA = 6;

  private static final String[] PERMISSION_ALLOWCAMERA = new String[] {"android.permission.CAMERA"};

  private DeviceSettingActivityPermissionsDispatcher() {
  }

  static void allowCameraWithCheck(DeviceSettingActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ALLOWCAMERA)) {
      target.allowCamera();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_ALLOWCAMERA, REQUEST_ALLOWCAMERA);
    }
  }

  static void onRequestPermissionsResult(DeviceSettingActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ALLOWCAMERA:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.allowCamera();
      } else {
        // After a denial, a false rationale flag is taken to mean the prompt will not appear
        // again, so the activity is sent to disallowCameraAsk instead of disallowCamera.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ALLOWCAMERA)) {
          target.disallowCameraAsk();
        } else {
          target.disallowCamera();
        }
      }
      break;
      default:
      break;
    }
  }
}
