/*
 * Reply envelope whose data field carries the update-check entity.
 */
package com.selverio.covers.module.common.Response;

import com.selverio.covers.module.common.Entity.VersoinEntity;

/**
 * 更新版本返回
 */
public class VersoinResponse extends BaseResponse {
    public VersoinEntity data;
}
