package com.bytedance.ttgame.channel;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bytedance.ttgame.channel.utils.PermissionUserActionHelper;
import com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the game's activity for runtime permissions and hands the user's answer to the game's listener.
 */
public class PermissionController {
    private static final int FIRST_REQUEST_CODE = 0x4700;
    private static final Map<Integer, IPermissionReqListener> listeners = new HashMap<>();
    private static int nextRequestCode = FIRST_REQUEST_CODE;

    public static synchronized void checkPermission(Activity activity, String[] permissions, IPermissionReqListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            int[] granted = new int[permissions.length];
            if (listener != null) {
                listener.onPermissionResult(permissions, granted);
            }
            return;
        }
        int requestCode = nextRequestCode;
        nextRequestCode = nextRequestCode == 0xFFFF ? FIRST_REQUEST_CODE : nextRequestCode + 1;
        listeners.put(requestCode, listener);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public static void dispatchPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        IPermissionReqListener listener;
        synchronized (PermissionController.class) {
            if (!listeners.containsKey(requestCode)) {
                return;
            }
            listener = listeners.remove(requestCode);
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            int action = grantResults[i];
            if (action != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                action = PermissionUserActionHelper.ACTION_DENIED_WITH_NO_REMIND;
            }
            PermissionUserActionHelper.reportUserSelect(activity, permissions[i], action);
        }
        if (listener != null) {
            listener.onPermissionResult(permissions, grantResults);
        }
    }
}
