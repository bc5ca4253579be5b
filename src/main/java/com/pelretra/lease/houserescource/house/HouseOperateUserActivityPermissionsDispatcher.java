/*
 * Runs the READ_CONTACTS permission flow before the tenant screen opens the contact picker.
 * getPermissionWithCheck opens the picker at once if the permission is held. If the system wants a
 * rationale, it shows the screen's dialog; otherwise it requests the permission directly.
 * onRequestPermissionsResult, forwarded from the activity, ends the flow by opening the picker or
 * calling the screen's denial callbacks.
 */
package com.pelretra.lease.houserescource.house;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class HouseOperateUserActivityPermissionsDispatcher {
    /**
     * Request code that lets onRequestPermissionsResult recognise this request; other codes are
     * ignored.
     */
    private static final int REQUEST_GETPERMISSION = 31;

    private static final String[] PERMISSION_GETPERMISSION = new String[]{"android.permission.READ_CONTACTS"};

    /**
     * Holds only static helpers and is never instantiated.
     */
    private HouseOperateUserActivityPermissionsDispatcher() {
    }

    static void getPermissionWithCheck(HouseOperateUserActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETPERMISSION)) {
            target.getPermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETPERMISSION)) {
            target.ShowRationale(new GetPermissionPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_GETPERMISSION, REQUEST_GETPERMISSION);
        }
    }

    static void onRequestPermissionsResult(HouseOperateUserActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GETPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getPermission();
                } else {
                    // After a refusal, no rationale means the user chose not to be asked again, so
                    // neverAsk runs instead of deniedPermission.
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

    /**
     * Lets the rationale dialog continue or cancel. It holds the activity weakly so that a pending
     * dialog does not keep a closed screen alive, and does nothing once the activity is gone.
     */
    private static final class GetPermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<HouseOperateUserActivity> weakTarget;

        private GetPermissionPermissionRequest(HouseOperateUserActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            HouseOperateUserActivity target = (HouseOperateUserActivity) this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, PERMISSION_GETPERMISSION, REQUEST_GETPERMISSION);
            }
        }

        @Override
        public void cancel() {
            HouseOperateUserActivity target = (HouseOperateUserActivity) this.weakTarget.get();
            if (target != null) {
                target.deniedPermission();
            }
        }
    }
}
