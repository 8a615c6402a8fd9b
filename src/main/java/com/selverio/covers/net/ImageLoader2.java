/*
 * Offers the same image display and disk-cache lookup API through one synchronized, lazily created
 * instance. Each display and lookup call goes to the static BitmapUtils field. The config-only and
 * callback-only overloads fill the other argument with null and delegate to the four-argument
 * form.
 */
package com.selverio.covers.net;

import android.content.Context;
import android.view.View;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;

import java.io.File;

public class ImageLoader2 {
    private static BitmapUtils bitmapUtils;
    private static ImageLoader2 instance =null;

    /**
     * Synchronizing on the class means concurrent first calls still build one instance; later
     * Context arguments are unused.
     */
    public static synchronized ImageLoader2 getInstance( Context context){
        if(instance ==null) {
            instance = new ImageLoader2( context);
        }
        return instance;
    }

    private ImageLoader2(Context context) {
    }

    public <T extends View> void display(T container, String uri) {
        bitmapUtils.display(container, uri);
    }

    public <T extends View> void display(T container, String uri, BitmapDisplayConfig config) {
        display(container, uri, config, null);
    }

    public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
        display(container, uri, null, callBack);
    }

    public <T extends View> void display(T container, String uri, BitmapDisplayConfig config,
                                         BitmapLoadCallBack<T> callBack) {
        bitmapUtils.display(container, uri, config, callBack);
    }

    /**
     * Yields null unless a cached file for the URL exists on disk.
     */
    public String getCachedFilePath(String imgUrl) {
        String filePath = null;
        File file = bitmapUtils.getBitmapFileFromDiskCache(imgUrl);

        if (file != null && file.exists()) {
            filePath = file.getAbsolutePath();
        }
        return filePath;
    }
}
