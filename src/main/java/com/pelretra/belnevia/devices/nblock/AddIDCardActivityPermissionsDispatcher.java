/*
 * Gates AddIDCardActivity.arrawReadPhoneState behind READ_PHONE_STATE. It runs the action at once
 * if the permission is granted, or requests it under code 17, and it routes the answer back to the
 * activity's grant or denial methods.
 */
package com.pelretra.belnevia.devices.nblock;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class AddIDCardActivityPermissionsDispatcher {
  private static final int REQUEST_ARRAWREADPHONESTATE = 17;

  private static final String[] PERMISSION_ARRAWREADPHONESTATE = new String[] {"android.permission.READ_PHONE_STATE"};

  private AddIDCardActivityPermissionsDispatcher() {
  }

  static void arrawReadPhoneStateWithCheck(AddIDCardActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ARRAWREADPHONESTATE)) {
      target.arrawReadPhoneState();
    } else {
        ActivityCompat.requestPermissions(target, PERMISSION_ARRAWREADPHONESTATE, REQUEST_ARRAWREADPHONESTATE);
    }
  }

  static void onRequestPermissionsResult(AddIDCardActivity target, int requestCode, int[] grantResults) {
    // Only request code 17 is handled; results for any other code are ignored.
    switch (requestCode) {
      case REQUEST_ARRAWREADPHONESTATE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.arrawReadPhoneState();
        } else {
          // After a denial, no rationale means the user chose not to be asked again, so the
          // never-ask handler runs.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ARRAWREADPHONESTATE)) {
            target.disArrawReadPhoneStateNeverAsk();
          } else {
            target.disArrawReadPhoneState();
          }
        }
        break;
    }
  }
}
