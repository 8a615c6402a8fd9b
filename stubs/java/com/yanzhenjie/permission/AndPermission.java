// Stand-in for AndPermission (com.yanzhenjie.permission), as the app calls it.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * AndPermission.with(activity).requestCode(code).permission(permissions).send() asks the Activity
 * for the permissions; the Activity's onRequestPermissionsResult hands the answer to
 * AndPermission.onRequestPermissionsResult(activity, code, permissions, grants, listener).
 * Permissions already granted are answered at once.
 */
public class AndPermission {

    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];

    private AndPermission(Activity activity) {
        this.activity = activity;
    }

    public static AndPermission with(Activity activity) {
        return new AndPermission(activity);
    }

    public AndPermission requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public AndPermission permission(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public void send() {
        int[] grants = new int[permissions.length];
        boolean all = true;
        for (int i = 0; i < permissions.length; i++) {
            grants[i] = ContextCompat.checkSelfPermission(activity, permissions[i]);
            all &= grants[i] == PackageManager.PERMISSION_GRANTED;
        }
        if (all) {
            activity.onRequestPermissionsResult(requestCode, permissions, grants);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public static void onRequestPermissionsResult(Object activity, int requestCode, String[] permissions, int[] grantResults,
            PermissionListener listener) {
        boolean all = grantResults.length > 0;
        for (int grant : grantResults) {
            all &= grant == PackageManager.PERMISSION_GRANTED;
        }
        if (all) {
            listener.onSucceed(requestCode);
        } else {
            listener.onFailed(requestCode);
        }
    }
}
