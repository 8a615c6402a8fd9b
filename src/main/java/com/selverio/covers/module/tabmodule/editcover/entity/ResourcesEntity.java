/*
 * Plain data holder for one resource record: a file name, the materiaid string, an integer type,
 * and the downurl and showurl strings.
 */
package com.selverio.covers.module.tabmodule.editcover.entity;

import com.selverio.covers.module.common.Entity.BaseEntity;

// 资源文件
public class ResourcesEntity extends BaseEntity {
    public String filename;
    public String materiaid;
    public int type;
    public String downurl;
    public String showurl;

}
