/*
 * Holds a public map from string keys to ResourcesEntity records, on top of BaseEntity.
 */
package com.selverio.covers.module.tabmodule.editcover.entity;

import com.selverio.covers.module.common.Entity.BaseEntity;

import java.util.Map;

// 存储引用资源实体
public class CacheImgEntity extends BaseEntity {
    public Map<String, ResourcesEntity> cacheLog;
}
