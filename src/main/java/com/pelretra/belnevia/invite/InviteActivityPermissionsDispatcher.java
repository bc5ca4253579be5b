/*
 * Routes the READ_CONTACTS request for InviteActivity. getPermissionWithCheck runs
 * target.getPermission at once, offers a rationale, or asks the system. The activity must pass its
 * permission result back through onRequestPermissionsResult, which sorts the answer into granted,
 * denied, or never ask again.
 */
package com.pelretra.belnevia.invite;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class InviteActivityPermissionsDispatcher {
    /**
     * Ties the system's answer back to this permission; onRequestPermissionsResult ignores any
     * other code.
     */
    private static final int REQUEST_GETPERMISSION = 3;

    private static final String[] PERMISSION_GETPERMISSION = new String[]{"android.permission.READ_CONTACTS"};

    private InviteActivityPermissionsDispatcher() {
    }

    static void getPermissionWithCheck(InviteActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETPERMISSION)) {
            target.getPermission();
        } else {
            // If the user has declined before, the activity gets a request object for its
            // rationale. proceed asks again, and cancel counts as a denial.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETPERMISSION)) {
                target.ShowRationale(new GetPermissionPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_GETPERMISSION, REQUEST_GETPERMISSION);
            }
        }
    }

    static void onRequestPermissionsResult(InviteActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GETPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getPermission();
                } else {
                    // After a denial, a rationale not being due means the user chose not to be
                    // asked again, so neverAsk is called instead of deniedPermission.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETPERMISSION)) {
                        target.neverAsk();
                    } else {
                        target.deniedPermission();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class GetPermissionPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale does not keep a finished activity alive; both
         * callbacks do nothing once it is gone.
         */
        private final WeakReference<InviteActivity> weakTarget;

        private GetPermissionPermissionRequest(InviteActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            InviteActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_GETPERMISSION, REQUEST_GETPERMISSION);
        }

        @Override
        public void cancel() {
            InviteActivity target = weakTarget.get();
            if (target == null) return;
            target.deniedPermission();
        }
    }
}
