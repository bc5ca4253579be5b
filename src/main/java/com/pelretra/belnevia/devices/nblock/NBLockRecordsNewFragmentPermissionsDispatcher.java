/*
 * Gates NBLockRecordsNewFragment's location-dependent action on holding both coarse and fine
 * location permissions. arrowLocationWithCheck runs arrowLocation directly when both are held.
 * Otherwise it shows the fragment's rationale dialog with a PermissionRequest or asks the system.
 * The fragment has to pass its permission results to onRequestPermissionsResult, which picks
 * arrowLocation, neverLocation or deniedLocation.
 */
package com.pelretra.belnevia.devices.nblock;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class NBLockRecordsNewFragmentPermissionsDispatcher {
    /**
     * Ties the system request to the result handler; codes other than this one fall through to the
     * empty default case.
     */
    private static final int REQUEST_ARROWLOCATION = 20;

    private static final String[] PERMISSION_ARROWLOCATION = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

    private NBLockRecordsNewFragmentPermissionsDispatcher() {
    }

    static void arrowLocationWithCheck(NBLockRecordsNewFragment target) {
        // The action runs immediately only when both permissions are already granted.
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_ARROWLOCATION)) {
            target.arrowLocation();
        } else {
            // After an earlier denial, the rationale dialog gets a request object and chooses
            // between proceed and cancel.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ARROWLOCATION)) {
                target.arrowLocationDialog(new ArrowLocationPermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_ARROWLOCATION, REQUEST_ARROWLOCATION);
            }
        }
    }

    static void onRequestPermissionsResult(NBLockRecordsNewFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ARROWLOCATION:
                // Succeeds only when all entries in grantResults are granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.arrowLocation();
                } else {
                    // If no rationale is due after a denial, the system will not ask again, so
                    // neverLocation runs; otherwise deniedLocation does.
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
         * Held weakly so an open dialog does not pin the fragment in memory. If it is gone,
         * proceed and cancel return without acting.
         */
        private final WeakReference<NBLockRecordsNewFragment> weakTarget;

        private ArrowLocationPermissionRequest(NBLockRecordsNewFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            NBLockRecordsNewFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_ARROWLOCATION, REQUEST_ARROWLOCATION);
        }

        @Override
        public void cancel() {
            NBLockRecordsNewFragment target = weakTarget.get();
            if (target == null) return;
            target.deniedLocation();
        }
    }
}
