/*
 * Server addresses as constants; only UPDATE_VERSION_URL is derived, joining MyApp.BASE_HOST with
 * a path when this class initialises, so it keeps that host's value from then on.
 */
package com.selverio.covers.common;

import com.selverio.covers.MyApp;

public class ServerUrls {

    public static final String BASE_URL = "http://www.bookhub.example/";
    public static final String APP_BASE_URL = "http://app.bookhub.example/";

    public static final String FM_RULE_URL = "http://m.portal.example/download/fmrule";
    //使用规则
    public static final String RULE_URL = "http://app.bookhub.example/download/rule/1";

    //获取版本号URL
    public static final String UPDATE_VERSION_URL = MyApp.BASE_HOST + "androidsystem/getupdateversion";
}
