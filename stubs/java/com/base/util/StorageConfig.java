// Stand-in for the maker's base library (com.base), written from the app's calls.
package com.base.util;

import android.os.Environment;

public class StorageConfig {

    /** The external storage root, ending in "/". */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/";
}
