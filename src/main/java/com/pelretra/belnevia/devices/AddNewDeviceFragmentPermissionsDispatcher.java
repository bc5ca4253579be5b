/*
 * Applies the same location-permission gate to AddNewDeviceFragment, using request code 12.
 * Permission is checked against the fragment's host activity, but the request is made through the
 * fragment's own requestPermissions. The answer must be passed into onRequestPermissionsResult
 * with that code. A grant runs the stored arrowLocation(position), a denial calls disArrowLocation
 * or disArrowLocationNever, and the static pending request is then cleared. Like the activity
 * version, the static pending field holds at most one request, and a newer call replaces it.
 */
package com.pelretra.belnevia.devices;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class AddNewDeviceFragmentPermissionsDispatcher {
    /**
     * Must match the code passed to requestPermissions in both arrowLocationWithCheck and proceed.
     */
    private static final int REQUEST_ARROWLOCATION = 12;

    private static final String[] PERMISSION_ARROWLOCATION = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private static GrantableRequest PENDING_ARROWLOCATION;

    private AddNewDeviceFragmentPermissionsDispatcher() {
    }

    static void arrowLocationWithCheck(AddNewDeviceFragment target, int position) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_ARROWLOCATION)) {
            target.arrowLocation(position);
        } else {
            PENDING_ARROWLOCATION = new ArrowLocationPermissionRequest(target, position);
            // Requests through the fragment rather than the activity, so the fragment receives the
            // answer.
            target.requestPermissions(PERMISSION_ARROWLOCATION, 12);
        }
    }

    static void onRequestPermissionsResult(AddNewDeviceFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ARROWLOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (null != PENDING_ARROWLOCATION) {
                        PENDING_ARROWLOCATION.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ARROWLOCATION)) {
                    target.disArrowLocationNever();
                } else {
                    target.disArrowLocation();
                }
                // Reset after every outcome so a later result cannot replay an old position.
                PENDING_ARROWLOCATION = null;
                break;
            default:
                break;
        }
    }

    private static final class ArrowLocationPermissionRequest implements GrantableRequest {
        /**
         * A weak reference keeps the static field from holding a destroyed fragment. If the
         * fragment is gone, each callback does nothing.
         */
        private final WeakReference<AddNewDeviceFragment> weakTarget;

        private final int position;

        private ArrowLocationPermissionRequest(AddNewDeviceFragment target, int position) {
            this.weakTarget = new WeakReference<>(target);
            this.position = position;
        }

        @Override
        public void proceed() {
            AddNewDeviceFragment target = weakTarget.get();
            if (target != null)
                target.requestPermissions(PERMISSION_ARROWLOCATION, 12);
        }

        @Override
        public void cancel() {
            AddNewDeviceFragment target = weakTarget.get();
            if (target != null)
                target.disArrowLocation();
        }

        @Override
        public void grant() {
            AddNewDeviceFragment target = weakTarget.get();
            if (target != null)
                target.arrowLocation(this.position);
        }
    }
}
