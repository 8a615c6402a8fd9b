/*
 * Update-check payload holding whether an update is needed and the APK URL.
 */
package com.selverio.covers.module.common.Entity;

public class VersoinEntity extends BaseEntity {

    public boolean NeedUpdate; // 升级状态(false:不需要升级，true:需要升级)
    public String ApkUrl;
}
