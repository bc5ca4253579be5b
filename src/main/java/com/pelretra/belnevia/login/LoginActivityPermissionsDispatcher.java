/*
 * Gates LoginActivity's storage work behind the read and write external storage permissions.
 * arrowStorageWithCheck runs arrowStorage at once when both are held, or else asks the system with
 * request code 4. The activity must then forward its permission result to
 * onRequestPermissionsResult, which runs arrowStorage, neverStorage or deniedStorage.
 */
package com.pelretra.belnevia.login;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class LoginActivityPermissionsDispatcher {
    private static final String[] PERMISSION_ARROWSTORAGE = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final int REQUEST_ARROWSTORAGE = 4;

    private LoginActivityPermissionsDispatcher() {
    }

    static void arrowStorageWithCheck(LoginActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ARROWSTORAGE)) {
            target.arrowStorage();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_ARROWSTORAGE, REQUEST_ARROWSTORAGE);
        }
    }

    static void onRequestPermissionsResult(LoginActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ARROWSTORAGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.arrowStorage();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ARROWSTORAGE)) {
                    target.neverStorage();
                } else {
                    target.deniedStorage();
                }
                break;
            default:
                break;
        }
    }
}
