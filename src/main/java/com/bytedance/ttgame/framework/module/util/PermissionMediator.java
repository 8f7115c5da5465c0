package com.bytedance.ttgame.framework.module.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for runtime permissions and hands the answer to a callback. The activity passes its
 * onRequestPermissionsResult on to {@link #dispatchPermissionResult}.
 */
public class PermissionMediator {

    private static final int FIRST_REQUEST_CODE = 0x4a00;
    private static final int LAST_REQUEST_CODE = 0x4aff;

    private static final Map<Integer, PermissionCallback> pending = new HashMap<>();
    private static int nextRequestCode = FIRST_REQUEST_CODE;

    /**
     * The answer to one request. Only {@link #onPermissionRequest(boolean, String[], int[])} is called, once per
     * request.
     */
    public static class PermissionCallback {

        public void onPermissionRequest(boolean granted, String permission) {
        }

        /**
         * @param granted      whether every permission was granted
         * @param permissions  the permissions asked for
         * @param grantResults one {@link PackageManager#PERMISSION_GRANTED} or DENIED for each permission
         */
        public void onPermissionRequest(boolean granted, @NonNull String[] permissions, int[] grantResults) {
        }
    }

    /**
     * Answers at once when every permission is already granted; otherwise asks the user, and the answer comes
     * through {@link #dispatchPermissionResult}.
     */
    public static synchronized void checkPermission(Activity activity, String[] permissions, PermissionCallback callback) {
        int[] results = new int[permissions.length];
        boolean allGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            results[i] = ContextCompat.checkSelfPermission(activity, permissions[i]);
            allGranted &= results[i] == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            callback.onPermissionRequest(true, permissions, results);
            return;
        }
        int requestCode = nextRequestCode;
        nextRequestCode = requestCode == LAST_REQUEST_CODE ? FIRST_REQUEST_CODE : requestCode + 1;
        pending.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void dispatchPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback;
        synchronized (PermissionMediator.class) {
            callback = pending.remove(requestCode);
        }
        if (callback == null) {
            return;
        }
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            allGranted &= result == PackageManager.PERMISSION_GRANTED;
        }
        callback.onPermissionRequest(allGranted, permissions, grantResults);
    }
}
