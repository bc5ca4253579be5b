/*
 * Runs NBLockRecordsFragment's location-dependent action only once both coarse and fine location
 * permissions are granted. arrowLocationWithCheck does one of three things: calls arrowLocation at
 * once, hands a PermissionRequest to the fragment's rationale dialog, or asks the system directly.
 * The fragment must forward its permission results to onRequestPermissionsResult, which then calls
 * arrowLocation, neverLocation or deniedLocation.
 */
package com.pelretra.belnevia.devices.nblock;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class NBLockRecordsFragmentPermissionsDispatcher {
    /**
     * Request code linking the system request to the result handler. Results carrying any other
     * code are ignored.
     */
    private static final int REQUEST_ARROWLOCATION = 15;

    private static final String[] PERMISSION_ARROWLOCATION = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

    private NBLockRecordsFragmentPermissionsDispatcher() {
    }

    static void arrowLocationWithCheck(NBLockRecordsFragment target) {
        // Both permissions must already be held to skip the request.
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_ARROWLOCATION)) {
            target.arrowLocation();
        } else {
            // A rationale is due after an earlier denial. The dialog then continues through
            // proceed or stops through cancel.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ARROWLOCATION)) {
                target.arrowLocationDialog(new ArrowLocationPermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_ARROWLOCATION, REQUEST_ARROWLOCATION);
            }
        }
    }

    static void onRequestPermissionsResult(NBLockRecordsFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ARROWLOCATION:
                // verifyPermissions demands that every entry in grantResults be granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.arrowLocation();
                } else {
                    // A denial with no rationale due means the system will no longer prompt, so
                    // neverLocation is called; otherwise deniedLocation runs.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ARROWLOCATION)) {
                        target.neverLocation();
                    } else {
                        target.deniedLocation();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class ArrowLocationPermissionRequest implements PermissionRequest {
        /**
         * A weak reference keeps a pending dialog from holding the fragment alive. If the fragment
         * has been collected, proceed and cancel do nothing.
         */
        private final WeakReference<NBLockRecordsFragment> weakTarget;

        private ArrowLocationPermissionRequest(NBLockRecordsFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            NBLockRecordsFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_ARROWLOCATION, REQUEST_ARROWLOCATION);
        }

        @Override
        public void cancel() {
            NBLockRecordsFragment target = weakTarget.get();
            if (target == null) return;
            target.deniedLocation();
        }
    }
}
