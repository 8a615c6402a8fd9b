// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): a sign-in/share service that is not
// rebuilt; with no WeChat client here, registering always answers false.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {

    /**
     * The context and appId are ignored here, unlike the real factory.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                Log.i("WXAPI", "registerApp " + id + ": no WeChat client");
                return false;
            }
        };
    }
}
