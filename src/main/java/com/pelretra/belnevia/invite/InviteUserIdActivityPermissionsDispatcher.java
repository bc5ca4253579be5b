/*
 * Requests the camera permission before running the activity's arrowPermission action, and routes
 * the system's permission result back to it. arrowPermissionWithCheck runs the action at once when
 * the permission is already held. Otherwise it stores a pending request holding the card type and
 * asks the system for the permission. The activity must forward its permission result to
 * onRequestPermissionsResult here. That method grants the pending request or reports the denial,
 * then clears the shared static pending field.
 */
package com.pelretra.belnevia.invite;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class InviteUserIdActivityPermissionsDispatcher {

    /**
     * Request code that tags this permission dialog's result, so onRequestPermissionsResult can
     * tell it apart from other requests.
     */
    private static final int REQUEST_ARROWPERMISSION = 2;

    private static final String[] PERMISSION_ARROWPERMISSION = new String[]{"android.permission.CAMERA"};

    /**
     * Only one pending request is kept. Calling arrowPermissionWithCheck again before the result
     * arrives replaces it, so the last card type wins.
     */
    private static GrantableRequest PENDING_ARROWPERMISSION;

    private InviteUserIdActivityPermissionsDispatcher() {
    }

    static void arrowPermissionWithCheck(InviteUserIdActivity target, int cardType) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ARROWPERMISSION)) {
            target.arrowPermission(cardType);
        } else {
            // The card type is stored here because the system's result callback does not carry it.
            PENDING_ARROWPERMISSION = new ArrowPermissionPermissionRequest(target, cardType);
            ActivityCompat.requestPermissions(target, PERMISSION_ARROWPERMISSION, REQUEST_ARROWPERMISSION);
        }
    }

    static void onRequestPermissionsResult(InviteUserIdActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ARROWPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // The null check covers a result with this request code that arrives when no
                    // request is stored.
                    if (PENDING_ARROWPERMISSION != null) {
                        PENDING_ARROWPERMISSION.grant();
                    }
                } else {
                    // When the permission is denied and no rationale should be shown, the denial
                    // is treated as permanent and disArrowPermissionNever is called. Otherwise
                    // disArrowPermission is called.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ARROWPERMISSION)) {
                        target.disArrowPermissionNever();
                    } else {
                        target.disArrowPermission();
                    }
                }
                // The field is cleared after either outcome, so a later result cannot replay a
                // stale card type.
                PENDING_ARROWPERMISSION = null;
                break;
            default:
                break;
        }
    }

    /**
     * This is the pending request held in the static field. It keeps the activity only through a
     * weak reference, so the static field does not keep the activity from being collected. Each
     * callback returns silently if the activity is gone.
     */
    private static final class ArrowPermissionPermissionRequest implements GrantableRequest {

        private final int requestCode;

        private final WeakReference<InviteUserIdActivity> weakTarget;

        private ArrowPermissionPermissionRequest(InviteUserIdActivity target, int cardType) {
            this.weakTarget = new WeakReference<>(target);
            // Despite its name, requestCode stores the card type that is passed back to
            // arrowPermission, not the permission request code.
            this.requestCode = cardType;
        }


        @Override
        public void proceed() {
            InviteUserIdActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, InviteUserIdActivityPermissionsDispatcher.PERMISSION_ARROWPERMISSION, REQUEST_ARROWPERMISSION);
        }

        @Override
        public void cancel() {
            InviteUserIdActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.disArrowPermission();
        }

        @Override
        public void grant() {
            InviteUserIdActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.arrowPermission(requestCode);
        }
    }
}
