/*
 * Serializable record holding a file's MD5 string, its path and a long download time.
 */
package com.selverio.covers.module.common.Entity;

public class Patch_Attribute_Entity extends BaseEntity {
    private static final long serialVersionUID = 1L;
    public String FileMD5;
    public String FilePath;
    public long DownLoadTime;
}
