package com.bytedance.ttgame.rocketapi.privacy;

/**
 * The result of a runtime permission request (grantResults as PackageManager.PERMISSION_GRANTED / _DENIED).
 */
public interface IPermissionReqListener {
    void onPermissionResult(String[] permissions, int[] grantResults);
}
