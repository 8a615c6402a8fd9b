/*
 * Keeps a static reference to the running Application and static fields that screens share, and
 * initialises the global ImageLoader once at start-up with a MultiImageLoader as its image
 * downloader.
 */
package com.selverio.covers;

import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selverio.covers.common.util.MultiImageLoader;

public class MyApp extends Application {

    /**
     * Set in onCreate, so it is null only before the application object has been created.
     */
    public static MyApp instance;

    // 从其他应用（galaxy）启动选图时，结果返回的包名和Activity名
    public static String fromPackage;
    public static String fromActivity;

    // 编辑界面之间传递的封面图片
    public static Bitmap coverBitmap;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .imageDownloader(new MultiImageLoader(this))
                .build();
        ImageLoader.getInstance().init(config);
    }
}
