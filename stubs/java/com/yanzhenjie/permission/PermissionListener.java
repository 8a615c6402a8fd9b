// Stand-in for AndPermission (com.yanzhenjie.permission), as the app calls it.
package com.yanzhenjie.permission;

/** The answer to a permission request: onSucceed when all are granted, else onFailed. */
public interface PermissionListener {

    void onSucceed(int requestCode);

    void onFailed(int requestCode);
}
