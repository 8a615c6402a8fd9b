// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): a sign-in/share service that is not
// rebuilt; with no WeChat client here, registering always answers false.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean registerApp(String appId);
}
