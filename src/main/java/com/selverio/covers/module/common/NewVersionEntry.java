/*
 * Serializable version-update message with a code, a text message and a nested Data record
 * describing the release.
 */
package com.selverio.covers.module.common;

import java.io.Serializable;

public class NewVersionEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    public final static String KEY = "NewVersionEntry";

    public int code;
    public String msg;
    public Data data;

    /**
     * Non-static inner class, so each Data instance holds a reference to its enclosing entry, and
     * Java serialization writes that entry too.
     */
    public class Data implements Serializable {
        private static final long serialVersionUID = 1L;

        public String name; //文件名称
        public String versionName;//版本名称
        public int versionCode; //版本编号版本唯一标识
        public String updateContent; //升级说明
        public long updateTime; //升级时间
        public int size; //包大小
        public int isForceUpdate; //是否强制更新
    }
}
