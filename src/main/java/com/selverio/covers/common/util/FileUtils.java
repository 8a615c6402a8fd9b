package com.selverio.covers.common.util;

import java.io.File;

public class FileUtils {

    /**
     * 文件夹大小（KB），不存在时为0
     */
    public static long getFolderSizeKb(File folder) {
        return getSize(folder) / 1024;
    }

    private static long getSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * 删除文件或整个文件夹
     */
    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
