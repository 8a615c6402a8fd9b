// Stand-in for the maker's base library (com.base), written from the app's calls.
package com.base.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "Covers";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
