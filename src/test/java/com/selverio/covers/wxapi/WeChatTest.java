package com.selverio.covers.wxapi;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

    @Test
    public void refreshBroadcastRegistersTheAppAndTheEntryScreenCloses() {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("registerApp YOUR_WECHAT_APP_ID: no WeChat client",
                ShadowLog.getLogsForTag("WXAPI").get(0).msg);

        assertTrue(Robolectric.setupActivity(WXEntryActivity.class).isFinishing());
    }
}
