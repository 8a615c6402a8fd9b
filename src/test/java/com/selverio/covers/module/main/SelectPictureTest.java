/*
 * Drives the picture-selection screen under Robolectric against the Backend rule's local server,
 * and checks how taps on its grid turn into started activities and returned results. The grid
 * helper waits until the adapter holds the picker tile plus three listed pictures. The tap helper
 * clicks one position, and the editor helper waits for the next activity started for a result and
 * removes it. Tests then hand results back with receiveResult, one hop at a time, to follow the
 * chain the screen drives. Two tests start their own server with Backend.answering and must stop
 * it in a finally block so later tests don't reach it.
 */
package com.selverio.covers.module.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.selverio.covers.Backend;
import com.selverio.covers.R;
import com.selverio.covers.common.util.FileUtils;
import com.selverio.covers.module.tabmodule.editcover.Cover_Activity;
import com.selverio.covers.module.tabmodule.editcover.SucessfulActivity;
import com.selverio.covers.module.tabmodule.editcover.entity.ResourcesEntity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import me.nereo.multi_image_selector.SelectFolderActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics make Bitmap compress and draw produce real pixel data, so files written from
 * bitmaps have content whose length and bytes the tests can check.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectPictureTest {

    @Rule
    public Backend backend = new Backend();

    /** Opens the grid and waits for the backend's list: the picker tile and three pictures. */
    private static GridView grid(SelectPictureActivity activity) {
        GridView grid = activity.findViewById(R.id.select_picture);
        // The adapter is null until the list reply arrives, so the wait polls for that first. A
        // count of 4 means position 0 is the picker tile and positions 1 to 3 are the three listed
        // pictures.
        Backend.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        return grid;
    }

    private static void tap(GridView grid, int position) {
        // The item view is built fresh from the adapter with no recycled view. Both the position
        // and the id passed to the click are the position itself.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** Waits for the editor the screen starts for its result. */
    private static ShadowActivity.IntentForResult editor(Activity activity) {
        // Peeking first keeps the wait from consuming the intent. The following get removes it, so
        // the next call to this helper sees only later starts.
        Backend.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Cover_Activity.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    @Test
    public void listedPictureDownloadsOpensTheEditorAndOpensAtOnceAfterwards() {
        SelectPictureActivity activity = Robolectric.setupActivity(SelectPictureActivity.class);
        GridView grid = grid(activity);
        ListAdapter adapter = grid.getAdapter();
        // Adapter positions are offset by one from the list because of the tile: position 1 holds
        // materiaid "101" and position 3 holds "103".
        assertEquals("101", ((ResourcesEntity) adapter.getItem(1)).materiaid);
        assertEquals("103", ((ResourcesEntity) adapter.getItem(3)).materiaid);

        tap(grid, 1);
        Intent cover = editor(activity).intent;
        // The download is stored in the cache directory under CoverMaster/Resource, named by
        // materiaid with a .png suffix.
        File picture = new File(activity.getCacheDir(), "CoverMaster/Resource/101.png");
        assertEquals(picture.getAbsolutePath(), cover.getStringExtra("Picture"));
        // A listed picture is sent as PictureType 2, while a photo from the picker is sent as 1.
        // The default of 0 makes a missing extra fail the assertion.
        assertEquals(2, cover.getIntExtra("PictureType", 0));
        assertTrue(picture.length() > 0);
        // Snapshot 0 must already exist before the editor opens, because undo returns to it.
        assertTrue(FileUtils.getTempImageFile(activity, 0).exists());

        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device counts as offline. Picture 101, already on disk,
        // still opens the editor, but picture 102 was never downloaded and produces only the
        // offline toast.
        shadowOf(network).setActiveNetworkInfo(null);
        tap(grid, 1);
        assertEquals(picture.getAbsolutePath(), editor(activity).intent.getStringExtra("Picture"));
        tap(grid, 2);
        assertEquals("网络状态不佳！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickerTileOpensThePickerWhosePhotoOpensTheEditor() throws Exception {
        SelectPictureActivity activity = Robolectric.setupActivity(SelectPictureActivity.class);
        tap(grid(activity), 0);
        // The picker starts on the click itself, so no wait is needed before reading it.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectFolderActivity.class.getName(), picker.intent.getComponent().getClassName());

        File photo = new File(activity.getFilesDir(), "DCIM/photo.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 30x40 JPEG gives the photo bytes that the snapshot comparison below can
            // match.
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo.getAbsolutePath());
        // The picker returns the chosen paths as a string list under select_result; one path is
        // enough to open the editor.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", photos));
        Intent cover = editor(activity).intent;
        assertEquals(photo.getAbsolutePath(), cover.getStringExtra("Picture"));
        // PictureType 1 marks a photo from the picker.
        assertEquals(1, cover.getIntExtra("PictureType", 0));
        // Undo goes back to snapshot 0, which must hold the photo.
        assertArrayEquals(Files.readAllBytes(photo.toPath()),
                Files.readAllBytes(FileUtils.getTempImageFile(activity, 0).toPath()));
    }

    @Test
    public void startedByGalaxyTheSavedPathGoesBackToGalaxy() {
        // The extras name the caller. The result intent's component is built from from_package and
        // from_activity joined with a dot, which the assertion at the end checks.
        SelectPictureActivity activity = Robolectric.buildActivity(SelectPictureActivity.class, new Intent()
                .putExtra("isFromGalaxy", true)
                .putExtra("from_package", "com.selverio.galaxy")
                .putExtra("from_activity", "MainActivity")).setup().get();
        tap(grid(activity), 2);
        ShadowActivity.IntentForResult toCover = editor(activity);
        // The editor is built from the exact intent the screen started, so it sees the same
        // Picture and PictureType extras.
        Cover_Activity cover = Robolectric.buildActivity(Cover_Activity.class, toCover.intent).setup().get();

        // Save starts the success screen for a result, carrying result_picture_path in its extras.
        cover.findViewById(R.id.Save_text).performClick();
        ShadowActivity.IntentForResult toSuccess = shadowOf(cover).getNextStartedActivityForResult();
        SucessfulActivity success = Robolectric.buildActivity(SucessfulActivity.class, toSuccess.intent).setup().get();
        // On this path the back_galaxy button finishes the success screen and leaves a result for
        // the editor.
        success.findViewById(R.id.back_galaxy).performClick();
        assertTrue(success.isFinishing());

        // Robolectric does not route results between activities built separately. Each hop is
        // handed back by hand, innermost first: success to editor, then editor to the selection
        // screen.
        shadowOf(cover).receiveResult(toSuccess.intent, shadowOf(success).getResultCode(), shadowOf(success).getResultIntent());
        shadowOf(activity).receiveResult(toCover.intent, shadowOf(cover).getResultCode(), shadowOf(cover).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent toGalaxy = shadowOf(activity).getResultIntent();
        assertEquals("com.selverio.galaxy.MainActivity", toGalaxy.getComponent().getClassName());
        String saved = toGalaxy.getStringExtra("result_picture_path");
        // The saved path reaches the caller unchanged through both hops.
        assertEquals(toSuccess.intent.getStringExtra("result_picture_path"), saved);
        assertTrue(new File(saved).length() > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aListReplyWithoutDataStillBuildsTheGrid() throws Exception {
        // The reply reports success but has no data field, so the list it carries is missing
        // rather than empty.
        HttpServer server = Backend.answering("{\"code\":1,\"msg\":\"ok\"}");
        try {
            SelectPictureActivity activity = Robolectric.setupActivity(SelectPictureActivity.class);
            GridView grid = activity.findViewById(R.id.select_picture);
            // The wait here is only for the adapter to exist, since the count differs from the
            // usual four.
            Backend.await(() -> grid.getAdapter() != null);
            // Only the picker tile remains, so the grid is still usable without any listed
            // pictures.
            assertEquals(1, grid.getAdapter().getCount());
        } finally {
            // A delay of 0 stops the server at once instead of waiting for open exchanges to
            // finish.
            server.stop(0);
        }
    }

    @Test
    public void startedByGalaxyWithoutItsPackageTheSavedPathStillGoesBack() {
        // Only the caller flag is set; there is no package or activity to build a component from.
        SelectPictureActivity activity = Robolectric.buildActivity(SelectPictureActivity.class,
                new Intent().putExtra("isFromGalaxy", true)).setup().get();
        tap(grid(activity), 2);
        // The editor's result is fed straight back, skipping the editor and success screens, to
        // isolate how this screen forwards the path.
        shadowOf(activity).receiveResult(editor(activity).intent, Activity.RESULT_OK,
                new Intent().putExtra("result_picture_path", "/sdcard/Pictures/cover.jpg"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The path is forwarded and the screen finishes even when no target component is known.
        assertEquals("/sdcard/Pictures/cover.jpg", shadowOf(activity).getResultIntent().getStringExtra("result_picture_path"));
        assertTrue(activity.isFinishing());
    }
}
