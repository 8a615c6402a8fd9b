// Stand-in for the maker's base library (com.base), written from the app's calls.
package com.base.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    /** The app's versionCode from its manifest, 0 when it cannot be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
