/*
 * Keeps one xUtils BitmapUtils, caching to the image cache directory, behind a lazily built shared
 * instance. Callers fetch it with a Context, then load images into views through the display
 * overloads or find an image's cached file.
 */
package com.selverio.covers.net;

import android.content.Context;
import android.view.View;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.selverio.covers.common.StoragePaths;

import java.io.File;

public class BitmapManager {

	private static BitmapManager instance;
	/**
	 * Static, but assigned only in the constructor, which getInstance runs at most once.
	 */
	private static BitmapUtils bitmapUtils;

	private BitmapManager(Context context) {
		bitmapUtils = new BitmapUtils(context, StoragePaths.IMAGE_CACHE_DIR);
	}
	
	/**
	 * Only the Context from the first call is used; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static final BitmapManager getInstance(Context context) {
		if (instance == null) {
			synchronized (BitmapManager.class) {
				if (instance == null) {
					instance = new BitmapManager(context);
				}
			}
		}
		return instance;
	}
	public BitmapUtils getBitmapUtils() {
		return bitmapUtils;
	}

	public <T extends View> void display(T container, String uri) {
		bitmapUtils.display(container, uri);
	}

	public <T extends View> void display(T container, String uri, BitmapDisplayConfig config) {
		// Only this overload normalizes the URL before passing it on to the four-argument display.
		display(container, com.base.view.util.ImageUrls.normalize(uri), config, null);
	}

	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		display(container, uri, null, callBack);
	}

	public <T extends View> void display(T container, String uri, BitmapDisplayConfig config,
			BitmapLoadCallBack<T> callBack) {
		bitmapUtils.display(container, uri, config, callBack);
	}

	/**
	 * Returns null when the URL has no disk-cache entry or its file no longer exists.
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
