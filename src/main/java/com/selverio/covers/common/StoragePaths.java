/*
 * Storage paths built on StorageConfig.ROOT_PATH: the app folder, its patch and image-cache
 * subfolders and a Pictures folder, each ending in '/' so file names append directly.
 */
package com.selverio.covers.common;

import com.base.util.StorageConfig;

public class StoragePaths {

    public static final String APP_DIR_NAME = "DogBlood";
    public static final String DOG_BLOOD_DIR = StorageConfig.ROOT_PATH + APP_DIR_NAME + "/";
    public static final String PICTURES_DIR = StorageConfig.ROOT_PATH  + "Pictures/";
    public static final String PATCH_DIR = DOG_BLOOD_DIR + "patch/";
    public static final String CACHE_IMG_DIR = DOG_BLOOD_DIR + "cache/img/";
    public static final String NETWORK_ERROR_MESSAGE = "网络连接异常或超时，请稍后再试！";
}
