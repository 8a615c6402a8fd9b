/*
 * Checks the settings screen and the screens it opens: the cache size readout and clearing, the
 * rating link to an app market, the feedback form against the Backend rule's server, and the about
 * and agreement pages. Settings is reached from MainActivity as a user would reach it, and the
 * open helper clicks a row and then takes the activity that click started. The write helper
 * creates files of an exact size in KB under the cache's CoverMaster folders, so the size readout
 * can be predicted.
 */
package com.selverio.covers.module.tabmodule.setting;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.selverio.covers.Backend;
import com.selverio.covers.Host;
import com.selverio.covers.R;
import com.selverio.covers.common.logic.JumpLogic;
import com.selverio.covers.module.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    @Rule
    public Backend backend = new Backend();

    /** The settings screen, as Main opens it. */
    private Activity_Setting settings() {
        // Each call builds a new MainActivity and a new settings screen, so the size is measured
        // again from disk.
        return open(Robolectric.setupActivity(MainActivity.class), R.id.index_setting, Activity_Setting.class);
    }

    /** Clicks a row of a screen and opens the screen it starts. */
    private static <T extends android.app.Activity> T open(android.app.Activity from, int rowId, Class<T> type) {
        from.findViewById(rowId).performClick();
        return Host.open(from, type);
    }

    private static void write(String folder, String name, int kb) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "CoverMaster/" + folder);
        dir.mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(new File(dir, name), "rw")) {
            // setLength makes the file exactly kb × 1024 bytes without writing any data.
            file.setLength(kb * 1024L);
        }
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void cacheSizeShowsKbThenMbAndClearingEmptiesIt() throws Exception {
        write("Resource", "1.jpg", 500);
        write("Font", "a.ttf", 300);
        write("DownFontCache", "a.png", 199);
        // The total is 500 + 300 + 199 = 999 KB, which is still shown in KB.
        assertEquals("999(KB)", text(settings(), R.id.setting_clean_size));

        write("DownFontCache", "b.png", 1);
        Activity_Setting activity = settings();
        // One more KB makes 1000 KB, which is shown in MB: 1000 / 1024 = 0.977, rounded to 0.98.
        assertEquals("0.98(MB)", text(activity, R.id.setting_clean_size));

        activity.findViewById(R.id.setting_clean_rl).performClick();
        assertEquals("0(KB)", text(activity, R.id.setting_clean_size));
        assertEquals("清理完成！", ShadowToast.getTextOfLatestToast());
        File font = new File(activity.getCacheDir(), "CoverMaster/Font");
        assertTrue(font.isDirectory());
        // Clearing empties each folder but keeps the folder itself.
        assertEquals(0, font.list().length);
    }

    @Test
    public void ratingOpensTheMarketOrToasts() {
        // With checkActivities on, starting an intent that nothing resolves fails, and the screen
        // shows a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity_Setting activity = settings();
        activity.findViewById(R.id.setting_praise_rl).performClick();
        assertEquals("未安装相关应用市场！", ShadowToast.getTextOfLatestToast());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.selverio.covers"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "market";
        info.activityInfo.name = "market.Details";
        // Registering a resolver for the market URI lets the same click start the market.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, info);
        activity.findViewById(R.id.setting_praise_rl).performClick();
        assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void feedbackNeedsBothFieldsAndReachesTheBackend() {
        Activity_FeedBack feedback = open(settings(), R.id.setting_feedback_rl, Activity_FeedBack.class);
        TextView submit = feedback.findViewById(R.id.feedback_submit_tv);
        EditText content = feedback.findViewById(R.id.feedback_content_et);
        EditText contact = feedback.findViewById(R.id.feedback_contact_et);
        // Submit stays disabled until both fields have some text. Whitespace counts for enabling
        // it.
        assertFalse(submit.isEnabled());
        content.setText("  ");
        assertFalse(submit.isEnabled());
        contact.setText(" ");
        assertTrue(submit.isEnabled());
        submit.performClick();
        // On submit, content that trims to blank is rejected with a toast and nothing is sent.
        assertEquals("请输入反馈意见和联系方式！", ShadowToast.getTextOfLatestToast());

        content.setText("封面很好");
        contact.setText("me@example.com");
        submit.performClick();
        // The request goes to the backend, so the test waits for the screen to finish before
        // checking the toast.
        Backend.await(feedback::isFinishing);
        assertEquals("反馈成功！", ShadowToast.getTextOfLatestToast());
        // The server records each feedback as a pair of content and contact.
        assertEquals("封面很好", backend.server.feedback().get(0)[0]);
        assertEquals("me@example.com", backend.server.feedback().get(0)[1]);
    }

    @Test
    public void feedbackShowsTheBackendsErrorAndClosesWhenUnreachable() throws Exception {
        Activity_FeedBack feedback = Robolectric.setupActivity(Activity_FeedBack.class);
        // A full-width space survives the app's trim() but is blank to the backend.
        ((EditText) feedback.findViewById(R.id.feedback_content_et)).setText("\u3000");
        ((EditText) feedback.findViewById(R.id.feedback_contact_et)).setText("me");
        feedback.findViewById(R.id.feedback_submit_tv).performClick();
        // The backend's own error message is shown as a toast, and the screen stays open.
        Backend.await(() -> "反馈内容和联系方式不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());

        try (ServerSocket closed = new ServerSocket(0)) {
            // Binding port 0 picks a free port, and closing the socket leaves nothing listening
            // there, so the next request fails to connect.
            Backend.pointAt(closed.getLocalPort());
        }
        feedback.findViewById(R.id.feedback_submit_tv).performClick();
        // When the backend can't be reached, the screen still finishes.
        Backend.await(feedback::isFinishing);
    }

    @Test
    public void aboutShowsTheVersionAndOpensBothAgreements() {
        Activity_About about = open(settings(), R.id.setting_about_rl, Activity_About.class);
        assertEquals("V1.0", text(about, R.id.about_version_txt));

        Activity_UserAgreement terms = open(about, R.id.person_about_yonghu_txt, Activity_UserAgreement.class);
        WebView page = terms.findViewById(R.id.xieyi_webview);
        // The user-agreement row loads the agreement page into the WebView.
        assertEquals("http://m.site-one.example/download/fmrule", shadowOf(page).getLastLoadedUrl());

        JumpLogic.startUserAgreement(about, JumpLogic.UseAgreementType.DISCLAIMER);
        // The same activity loads a different page when started with the disclaimer type.
        Activity_UserAgreement disclaimer = Host.open(about, Activity_UserAgreement.class);
        page = disclaimer.findViewById(R.id.xieyi_webview);
        assertEquals("http://app.site-two.example/download/rule/1", shadowOf(page).getLastLoadedUrl());
    }
}
