// Stand-in for AndPermission (com.yanzhenjie.permission), as the app calls it.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * a_2.a(activity).a(requestCode).a(permissions).a() asks the Activity for the permissions; the
 * Activity's onRequestPermissionsResult hands the answer to a_2.a(activity, code, permissions,
 * grants, callback). Permissions already granted are answered at once.
 */
public class a_2 {

    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];

    private a_2(Activity activity) {
        this.activity = activity;
    }

    public static a_2 a(Activity activity) {
        return new a_2(activity);
    }

    public a_2 a(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public a_2 a(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public void a() {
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

    public static void a(Object activity, int requestCode, String[] permissions, int[] grantResults, e callback) {
        boolean all = grantResults.length > 0;
        for (int grant : grantResults) {
            all &= grant == PackageManager.PERMISSION_GRANTED;
        }
        if (all) {
            callback.a(requestCode);
        } else {
            callback.b(requestCode);
        }
    }
}
