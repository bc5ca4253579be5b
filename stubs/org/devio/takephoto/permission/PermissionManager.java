/*
 * Stand-in for the TakePhoto library's PermissionManager (org.devio.takephoto, not served by Maven
 * Central or Google). A photo needs the CAMERA permission; a gallery pick goes through the
 * system picker and needs none. Missing permissions are asked for with Android's own request.
 */
package org.devio.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    private static final int REQUEST_CODE = 2000;

    public enum TPermissionType {
        GRANTED, DENIED, WAIT, NOT_NEED
    }

    static boolean needsPermission(Method method) {
        return method.getName().startsWith("onPick");
    }

    /**
     * A photo asks only for CAMERA here, and a gallery pick asks for nothing. TakePhoto's own
     * PermissionManager also asks for WRITE_EXTERNAL_STORAGE on every pick or photo, and answers
     * NOT_NEED only for calls outside its list of pick methods.
     */
    private static String[] permissionsFor(Method method) {
        if (method.getName().startsWith("onPickFromCapture")) {
            return new String[]{Manifest.permission.CAMERA};
        }
        return new String[0];
    }

    /**
     * GRANTED or NOT_NEED when the call may go ahead; WAIT when the missing permissions have been
     * asked for.
     */
    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        String[] needed = permissionsFor(method);
        if (needed.length == 0) {
            return TPermissionType.NOT_NEED;
        }
        Activity activity = contextWrap.getActivity();
        List<String> missing = new ArrayList<>();
        for (String permission : needed) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return TPermissionType.GRANTED;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        return TPermissionType.WAIT;
    }

    /**
     * The answer to this class's own request; NOT_NEED for other requests.
     */
    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return TPermissionType.NOT_NEED;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return TPermissionType.DENIED;
            }
        }
        return grantResults.length > 0 ? TPermissionType.GRANTED : TPermissionType.DENIED;
    }

    /**
     * Makes the waiting call once its permissions are granted, or tells the listener they were
     * refused.
     */
    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam,
                                               TakePhoto.TakeResultListener listener) {
        if (invokeParam == null) {
            return;
        }
        if (type == TPermissionType.GRANTED) {
            try {
                invokeParam.getMethod().invoke(invokeParam.getTarget(), invokeParam.getArgs());
            } catch (IllegalAccessException | InvocationTargetException e) {
                listener.takeFail(TResult.of(new ArrayList<>()), "调用失败");
            }
        } else if (type == TPermissionType.DENIED) {
            listener.takeFail(TResult.of(new ArrayList<>()), "没有相机权限");
        }
    }
}
