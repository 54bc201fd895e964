/*
 * Checks one dangerous permission and, when it is missing, requests it at once with a fixed
 * request code: 1 for reading external storage, 0 for the camera.
 */
package com.dalberio.personalcenter.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 有权限返回true;没有则申请(结果回到onRequestPermissionsResult)并返回false
 */
public class PermissionUtil {

    public static boolean hasReadExternalStoragePermission(Activity activity) {
        return check(activity, Manifest.permission.READ_EXTERNAL_STORAGE, 1);
    }

    public static boolean hasCameraPermission(Activity activity) {
        return check(activity, Manifest.permission.CAMERA, 0);
    }

    private static boolean check(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request runs asynchronously. Returning false tells the caller to wait for
        // onRequestPermissionsResult, where the request code tells the two permissions apart.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
