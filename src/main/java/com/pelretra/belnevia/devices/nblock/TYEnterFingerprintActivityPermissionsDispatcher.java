/*
 * Runs the activity's storage action only once both external storage permissions are granted.
 * arrowStorageWithCheck calls arrowStorage at once or requests the permissions, and
 * onRequestPermissionsResult routes the answer to arrowStorage, neverStorage or deniedStorage.
 */
package com.pelretra.belnevia.devices.nblock;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class TYEnterFingerprintActivityPermissionsDispatcher {

    private static final String[] PERMISSION_ARROWSTORAGE = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Ties the permission callback to this request, so results with any other code are ignored.
     */
    private static final int REQUEST_ARROWSTORAGE = 18;


    private TYEnterFingerprintActivityPermissionsDispatcher() {
    }

    static void arrowStorageWithCheck(TYEnterFingerprintActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ARROWSTORAGE)) {
            target.arrowStorage();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_ARROWSTORAGE, REQUEST_ARROWSTORAGE);
        }
    }

    /**
     * The activity has to forward its own permission result callback here, or none of its handlers
     * run.
     */
    static void onRequestPermissionsResult(TYEnterFingerprintActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ARROWSTORAGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.arrowStorage();
                } else {
                    // A denial with no rationale to show is treated as permanent, so neverStorage
                    // runs instead of deniedStorage.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ARROWSTORAGE)) {
                        target.neverStorage();
                    } else {
                        target.deniedStorage();
                    }
                }
                break;
            default:
                break;
        }
    }
}
