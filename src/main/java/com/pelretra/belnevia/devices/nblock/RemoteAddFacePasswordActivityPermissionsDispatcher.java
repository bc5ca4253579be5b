/*
 * Gates the face capture behind the CAMERA runtime permission. arrowPermissionWithCheck launches
 * the capture at once if the permission is held, otherwise it requests the permission with code
 * 21. The activity forwards the answer to onRequestPermissionsResult, which launches the capture
 * when that code comes back with every result granted.
 */
package com.pelretra.belnevia.devices.nblock;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class RemoteAddFacePasswordActivityPermissionsDispatcher {

    private static final int REQUEST_ARROWPERMISSION = 21;

    private static final String[] PERMISSION_ARROWPERMISSION = new String[]{"android.permission.CAMERA"};

    private RemoteAddFacePasswordActivityPermissionsDispatcher() {
    }

    static void arrowPermissionWithCheck(RemoteAddFacePasswordActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ARROWPERMISSION)) {
            target.arrowPermission();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_ARROWPERMISSION, REQUEST_ARROWPERMISSION);
        }
    }

    static void onRequestPermissionsResult(RemoteAddFacePasswordActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ARROWPERMISSION:
                // A denial does nothing more, so the enter-face button stays visible for another
                // try.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.arrowPermission();
                }
                break;
            default:
                break;
        }
    }
}
