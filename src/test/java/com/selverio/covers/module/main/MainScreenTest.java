/*
 * Robolectric tests for MainActivity. They cover the start-up version check and the download or
 * install that follows, the storage permission for making a cover and for updating, opening
 * com.selverio.galaxy or its download page, and back. Each test builds a fresh activity while the
 * Backend rule is running. answer completes the last permission request by calling
 * onRequestPermissionsResult directly. Backend.await pumps the main looper until a network reply
 * has produced a dialog or log line.
 */
package com.selverio.covers.module.main;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Process;

import com.selverio.covers.Backend;
import com.selverio.covers.Host;
import com.selverio.covers.R;
import com.selverio.covers.common.util.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Rule
    public Backend backend = new Backend();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * setupActivity runs create, start and resume, so the start-up request is already under way
     * when this returns.
     */
    private static MainActivity main() {
        return Robolectric.setupActivity(MainActivity.class);
    }

    /** Answers the permission request the screen made last, as the user would. */
    private static void answer(MainActivity main, boolean grant) {
        // Only one result is passed back, so this fits requests that name a single permission.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void newerVersionOffersTheUpdateWhichDownloadsOrInstalls() throws Exception {
        // Granted beforehand, so the Download click goes straight to downloading instead of asking
        // for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MainActivity main = main();
        // Waits for the dialog that the start-up reply brings up.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.Download).performClick();
        // With no apk on disk, the click closes the dialog and queues a download.
        assertFalse(dialog.isShowing());
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download id is saved in AppPreferences, which is how the test finds the queued
        // request.
        long id = AppPreferences.getInstance(main).getKeyDownId();
        assertEquals(Uri.parse("http://api.service.example/apk/2.apk"), shadowOf(shadowOf(downloads).getRequest(id)).getUri());

        // Once a file with this name exists in the download directory, the next Download click
        // installs instead of downloading.
        File apk = new File(me.nereo.multi_image_selector.utils.FileUtils.getInstance(main).getDownloadDir() + "2.apk");
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        // Reopens the dismissed dialog so that the same button can be clicked again.
        dialog.show();
        dialog.findViewById(R.id.Download).performClick();
        // The install intent carries the file URI and the package-archive MIME type.
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void currentVersionOffersNoUpdate() throws Exception {
        // Builds data/apk containing only 1.apk, to serve as the data directory of a second
        // server.
        File apks = folder.newFolder("data", "apk");
        new File(apks, "1.apk").createNewFile();
        BackendServer current = BackendServer.start(apks.getParentFile(), 0);
        try {
            // Points the proxy away from the rule's server, which keeps running until the rule
            // stops it.
            Backend.pointAt(current.port());
            main();
            // No dialog will appear to wait for, so the test waits for the Covers log of the
            // bootup reply that mentions NeedUpdate.
            Backend.await(() -> ShadowLog.getLogsForTag("Covers").stream()
                    .anyMatch(log -> log.msg.contains("app/bootup") && log.msg.contains("NeedUpdate")));
            // Checked only after that reply was logged, so no dialog means none was made, not that
            // one was still pending.
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            // Stopped in finally, so a failed assertion doesn't leave the second server running.
            current.stop();
        }
    }

    @Test
    public void refusedStorageToastsForCoverAndUpdate() {
        MainActivity main = main();
        // Without a grant, the click first asks for storage permission.
        main.findViewById(R.id.DoCover).performClick();
        answer(main, false);
        assertEquals("未获取存储权限！", ShadowToast.getTextOfLatestToast());

        // The start-up dialog still arrives, whatever happened to the cover request.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.Download).performClick();
        // This answer replies to the request made by Download, not to the earlier one.
        answer(main, false);
        assertEquals("请先开启存储权限，然后再更新应用！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void makeACoverOpensThePictureGridOnceStorageIsGranted() {
        MainActivity main = main();
        main.findViewById(R.id.DoCover).performClick();
        answer(main, true);
        // Passes only if SelectPictureActivity was the activity started after the grant.
        Host.started(main, SelectPictureActivity.class);
    }

    @Test
    public void enterAppStartsGalaxyOrFallsBackToItsDownloadPage() {
        MainActivity main = main();
        // Robolectric resolves any intent by default, so the other app counts as installed; after
        // starting it the process is killed.
        main.findViewById(R.id.EnterApp_Button).performClick();
        assertEquals("com.selverio.galaxy.MainActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // From here on, starting an intent that nothing resolves throws, so the other app now
        // counts as missing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/index/download"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // Only the download page resolves, to a ResolveInfo for browser.Main, so the fallback
        // ACTION_VIEW can start.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(page, browser);
        // A new activity is built, and its click runs against the changed package manager.
        main = main();
        main.findViewById(R.id.EnterApp_Button).performClick();
        assertEquals(page.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void backLeavesTheApp() {
        MainActivity main = main();
        main.onBackPressed();
        // Back both finishes the activity and kills the process.
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
