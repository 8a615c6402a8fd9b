// Stand-in for AndPermission (com.yanzhenjie.permission), as the app calls it.
package com.yanzhenjie.permission;

/** The answer to a permission request: a(requestCode) when all are granted, else b(requestCode). */
public interface e {

    void a(int requestCode);

    void b(int requestCode);
}
