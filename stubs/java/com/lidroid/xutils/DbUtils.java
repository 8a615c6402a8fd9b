// Stand-in for xUtils 2 (com.lidroid.xutils), written from the app's calls.
package com.lidroid.xutils;

import android.content.Context;

/** The app creates one per request and keeps it unused. */
public class DbUtils {

    private DbUtils() {
    }

    public static DbUtils create(Context context) {
        return new DbUtils();
    }
}
