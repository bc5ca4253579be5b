/*
 * Gates the customer service call behind CALL_PHONE. enableCallWithCheck runs enableCall at once
 * when the permission is already granted, and otherwise asks the system. The activity must pass
 * its onRequestPermissionsResult here so the answer reaches enableCall, disableCall or
 * neverDisableCall.
 */
package com.pelretra.lease.personal;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Routes the CALL_PHONE request for calling customer service.
 */
final class UserSettingActivityPermissionsDispatcher {
    /**
     * Only results carrying this request code are handled; any other code falls to default and is
     * ignored.
     */
    private static final int REQUEST_ENABLECALL = 32;

    private static final String[] PERMISSION_ENABLECALL = new String[]{"android.permission.CALL_PHONE"};

    private UserSettingActivityPermissionsDispatcher() {
    }

    static void enableCallWithCheck(UserSettingActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ENABLECALL)) {
            target.enableCall();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_ENABLECALL, REQUEST_ENABLECALL);
        }
    }

    static void onRequestPermissionsResult(UserSettingActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ENABLECALL:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.enableCall();
                } else {
                    // After a denial, no rationale means the user chose not to be asked again, so
                    // neverDisableCall is used instead of disableCall.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ENABLECALL)) {
                        target.neverDisableCall();
                    } else {
                        target.disableCall();
                    }
                }
                break;
            default:
                break;
        }
    }
}
