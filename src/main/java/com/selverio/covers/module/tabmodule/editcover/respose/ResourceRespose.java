/*
 * Response type that adds a list of ResourcesEntity records in its public data field to whatever
 * BaseResponse carries.
 */
package com.selverio.covers.module.tabmodule.editcover.respose;

import com.selverio.covers.module.common.Response.BaseResponse;
import com.selverio.covers.module.tabmodule.editcover.entity.ResourcesEntity;

import java.util.ArrayList;

public class ResourceRespose extends BaseResponse {
    public ArrayList<ResourcesEntity> data;
}
