/*
 * Puts LockRecordsFragment.callPolice behind the CALL_PHONE runtime permission.
 * callPoliceWithCheck calls it at once when the permission is held and otherwise requests it under
 * request code 11. The fragment forwards the answer to onRequestPermissionsResult, which calls
 * callPolice when it is granted, callDeniedNever when no rationale should be shown, and callDenied
 * otherwise.
 */
package com.pelretra.belnevia.devices.lock;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

final class LockRecordsFragmentPermissionsDispatcher {
    private static final int REQUEST_CALLPOLICE = 11;

    private static final String[] PERMISSION_CALLPOLICE = new String[]{Manifest.permission.CALL_PHONE};

    private LockRecordsFragmentPermissionsDispatcher() {
    }

    static void callPoliceWithCheck(LockRecordsFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLPOLICE)) {
            target.callPolice();
        } else {
            target.requestPermissions(PERMISSION_CALLPOLICE, REQUEST_CALLPOLICE);
        }
    }

    static void onRequestPermissionsResult(LockRecordsFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALLPOLICE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.callPolice();
                } else {
                    // A false rationale after a denial is taken to mean the user chose not to be
                    // asked again.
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
