/*
 * Gates AddNewDeviceActivity.arrowLocation behind the fine and coarse location permissions.
 * arrowLocationWithCheck runs arrowLocation at once if both are held. Otherwise it stores a
 * pending request carrying the tapped position and asks the system using request code 23. The
 * activity passes the result to onRequestPermissionsResult, which either grants the pending
 * request or reports the denial, then clears it. The pending request is static, so only one can be
 * outstanding, and a newer tap replaces an older one.
 */
package com.pelretra.belnevia.devices;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class AddNewDeviceActivityPermissionsDispatcher {
    /**
     * Must equal the code passed to requestPermissions, or results are ignored by the default
     * branch.
     */
    private static final int REQUEST_ARROWLOCATION = 23;

    private static final String[] PERMISSION_ARROWLOCATION = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    /**
     * Shared across all instances of the activity. Holds the request waiting for the system
     * dialog's answer.
     */
    private static GrantableRequest PENDING_ARROWLOCATION;

    private AddNewDeviceActivityPermissionsDispatcher() {
    }

    static void arrowLocationWithCheck(AddNewDeviceActivity target, int position) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ARROWLOCATION)) {
            target.arrowLocation(position);
        } else {
            PENDING_ARROWLOCATION = new ArrowLocationPermissionRequest(target, position);
            ActivityCompat.requestPermissions(target, PERMISSION_ARROWLOCATION, 23);
        }
    }

    static void onRequestPermissionsResult(AddNewDeviceActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ARROWLOCATION:
                // Every entry in grantResults must be granted for arrowLocation to run.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (null != PENDING_ARROWLOCATION) {
                        PENDING_ARROWLOCATION.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ARROWLOCATION)) {
                    target.disArrowLocationNever();
                } else {
                    target.disArrowLocation();
                }
                // Cleared after every outcome, so a stale request cannot be granted by a later
                // result.
                PENDING_ARROWLOCATION = null;
                break;
            default:
                break;
        }
    }

    private static final class ArrowLocationPermissionRequest implements GrantableRequest {
        /**
         * A weak reference, so the static pending field does not keep a destroyed activity alive.
         * If the activity has been collected, each callback does nothing.
         */
        private final WeakReference<AddNewDeviceActivity> weakTarget;

        private final int position;

        private ArrowLocationPermissionRequest(AddNewDeviceActivity target, int position) {
            weakTarget = new WeakReference<>(target);
            this.position = position;
        }

        /**
         * Asks again with the same permissions and code 23, so the answer returns through
         * onRequestPermissionsResult.
         */
        @Override
        public void proceed() {
            AddNewDeviceActivity target = weakTarget.get();
            if (target != null)
                ActivityCompat.requestPermissions(target, PERMISSION_ARROWLOCATION, 23);
        }

        @Override
        public void cancel() {
            AddNewDeviceActivity target = weakTarget.get();
            if (target != null)
                target.disArrowLocation();
        }

        @Override
        public void grant() {
            AddNewDeviceActivity target = weakTarget.get();
            if (target != null)
                target.arrowLocation(this.position);
        }
    }
}
