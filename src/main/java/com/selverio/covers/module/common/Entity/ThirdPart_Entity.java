/*
 * Serializable record of a third-party site id, user id and nickname.
 */
package com.selverio.covers.module.common.Entity;

public class ThirdPart_Entity extends BaseEntity {

    public String OpenSiteId; //第三方站点id
    public String OpenId; //第三方id
    public String OpenNickName; //第三方用户昵称
}
