/*
 * Exercises the cover editor and the screens around it. Cover_Activity keeps numbered snapshots
 * for undo and next and saves to a success screen. AddShape_Activity and AddWord_Activity edit the
 * shared static MyApp.coverBitmap. EditActivity edits a text bubble, and SucessfulActivity offers
 * the exits. Sub-screens take their input from that static plus the CoverWidth and CoverHeight
 * extras, and their commit writes a bitmap of those dimensions back, so a test must set the static
 * before building one. The edit helper plays a full round trip through one sub-screen. The draw
 * helper renders a view after pending layout so tests can compare pixels before and after a
 * change.
 */
package com.selverio.covers.module.tabmodule.editcover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selverio.covers.Backend;
import com.selverio.covers.Host;
import com.selverio.covers.MyApp;
import com.selverio.covers.R;
import com.selverio.covers.common.util.FileUtils;
import com.selverio.covers.module.main.MainActivity;
import com.selverio.covers.module.main.SelectPictureActivity;
import com.selverio.covers.module.widget.BubbleTextView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    @Rule
    public Backend backend = new Backend();

    private static Bitmap solid(int color) {
        // A 60x80 bitmap filled with one colour; eraseColor fills every pixel.
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** The editor on a picture, as the picture grid opens it. */
    private static Cover_Activity coverEditor() throws Exception {
        // This is the path the grid downloads picture 101 to, so the editor opens it as a listed
        // picture with PictureType 2.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "CoverMaster/Resource/101.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            solid(Color.RED).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Robolectric.buildActivity(Cover_Activity.class, new Intent()
                .putExtra("PictureType", 2).putExtra("Picture", picture.getAbsolutePath())).setup().get();
    }

    /** An editor screen on a 60x80 cover, as Cover_Activity starts it. */
    private static <T extends Activity> T editor(Class<T> type) {
        // The static is shared by every screen, so each test replaces it before building one.
        MyApp.coverBitmap = solid(Color.BLUE);
        return Robolectric.buildActivity(type, new Intent().putExtra("CoverWidth", 60).putExtra("CoverHeight", 80))
                .setup().get();
    }

    /** Runs a screen that the editor started for its result, and hands the result back. */
    private static void edit(Cover_Activity cover, int button, Class<? extends Activity> type, int commit) {
        cover.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(cover).getNextStartedActivityForResult();
        // The assertion fails early if the button started a different screen.
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, started.intent).setup().get();
        screen.findViewById(commit).performClick();
        // The commit must end the screen with RESULT_OK, or the editor would receive nothing.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Results are not routed between separately built activities, so the sub-screen's result
        // intent is handed to the editor by hand.
        shadowOf(cover).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    }

    private static Bitmap shown(Cover_Activity cover) {
        // The cast assumes the preview ImageView holds a BitmapDrawable whenever this is called.
        return ((BitmapDrawable) ((ImageView) cover.findViewById(R.id.cover_show)).getDrawable()).getBitmap();
    }

    /** Lays the view out as the next frame would, then draws it. */
    private static Bitmap draw(View view) {
        // Idling the main looper runs pending layout first, so the width and height are set and
        // the latest change is drawn.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void coverEditorKeepsSnapshotsWalksThemAndSaves() throws Exception {
        Cover_Activity cover = coverEditor();
        View undo = cover.findViewById(R.id.undo_ImageButton);
        View next = cover.findViewById(R.id.next_ImageButton);
        // Undo starts disabled because only snapshot 0, the opened picture, exists.
        assertFalse(undo.isEnabled());

        edit(cover, R.id.add_shape, AddShape_Activity.class, R.id.addshape_commit);
        edit(cover, R.id.add_text, AddWord_Activity.class, R.id.addword_commit);
        // Each committed edit adds the next snapshot, so the shape edit is 1 and the text edit is
        // 2.
        Bitmap first = BitmapFactory.decodeFile(FileUtils.getTempImageFile(cover, 1).getPath());
        Bitmap second = BitmapFactory.decodeFile(FileUtils.getTempImageFile(cover, 2).getPath());
        assertFalse(first.sameAs(second));
        assertTrue(undo.isEnabled());
        // Next stays disabled while the newest snapshot is shown.
        assertFalse(next.isEnabled());

        undo.performClick();
        // One undo steps from snapshot 2 back to 1 and enables next.
        assertTrue(shown(cover).sameAs(first));
        assertTrue(next.isEnabled());
        next.performClick();
        assertTrue(shown(cover).sameAs(second));
        // Next brings back snapshot 2, the newest, so next is disabled again.
        assertFalse(next.isEnabled());

        cover.findViewById(R.id.Save_text).performClick();
        Intent success = Host.started(cover, SucessfulActivity.class);
        // The saved path must point to a non-empty file.
        assertTrue(new File(success.getStringExtra("result_picture_path")).length() > 0);
    }

    @Test
    public void shapesNeedASelectionAndCommitAtTheCoversSize() {
        AddShape_Activity shapes = editor(AddShape_Activity.class);
        RadioButton colour = shapes.findViewById(R.id.font_color);
        colour.performClick();
        // With no shape added, the colour tab refuses to be checked and its panel stays hidden.
        assertFalse(colour.isChecked());
        assertEquals(View.GONE, shapes.findViewById(R.id.font_color_layout).getVisibility());

        shapes.findViewById(R.id.add_rectangle).performClick();
        shapes.findViewById(R.id.add_circle).performClick();
        shapes.findViewById(R.id.add_pentacle).performClick();
        ViewGroup content = shapes.findViewById(R.id.rl_content_root);
        // Each shape button adds one child view to the content root.
        assertEquals(3, content.getChildCount());
        colour.performClick();
        assertEquals(View.VISIBLE, shapes.findViewById(R.id.font_color_layout).getVisibility());
        Bitmap before = draw(content);
        ((SeekBar) shapes.findViewById(R.id.color_picker)).setProgress(3);
        // A new colour progress recolours the shapes, so the drawn pixels must differ.
        assertFalse(before.sameAs(draw(content)));

        shapes.findViewById(R.id.addshape_commit).performClick();
        // The commit produces a bitmap at the 60x80 cover size taken from the extras.
        assertEquals(60, MyApp.coverBitmap.getWidth());
        assertEquals(80, MyApp.coverBitmap.getHeight());
        assertTrue(shapes.isFinishing());
    }

    @Test
    public void textIsEditedInItsOwnScreenWhosTabsOpenThePanels() {
        AddWord_Activity words = editor(AddWord_Activity.class);
        // The word screen starts with one text bubble as the first child of the content root.
        BubbleTextView bubble = (BubbleTextView) ((ViewGroup) words.findViewById(R.id.rl_content_root)).getChildAt(0);

        words.findViewById(R.id.show_soft).performClick();
        ShadowActivity.IntentForResult started = shadowOf(words).getNextStartedActivityForResult();
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, started.intent).setup().get();
        EditText input = edit.findViewById(R.id.ed_input);
        TextView preview = edit.findViewById(R.id.edit_content_txt);
        // The first edit starts from empty input, not from the bubble's default text.
        assertEquals("", input.getText().toString());
        input.setText("封面");
        assertEquals("封面", preview.getText().toString());
        input.setText("");
        // Empty input previews a default text rather than nothing.
        assertEquals("书名", preview.getText().toString());
        input.setText("我的书");
        edit.findViewById(R.id.addword_commit).performClick();
        shadowOf(words).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        // The returned text lands in the bubble.
        assertEquals("我的书", bubble.getmStr());

        words.findViewById(R.id.show_soft).performClick();
        started = shadowOf(words).getNextStartedActivityForResult();
        edit = Robolectric.buildActivity(EditActivity.class, started.intent).setup().get();
        // Reopening the editor prefills it with the bubble's current text.
        assertEquals("我的书", ((EditText) edit.findViewById(R.id.ed_input)).getText().toString());
        ((RadioButton) edit.findViewById(R.id.font_alpha)).setChecked(true);
        // Checking the alpha tab ends the edit screen at once, and its result makes the word
        // screen open the alpha panel.
        assertTrue(edit.isFinishing());
        shadowOf(words).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals(View.VISIBLE, words.findViewById(R.id.font_alpha_layout).getVisibility());
    }

    @Test
    public void backendFontDownloadsAndIsAppliedAgainOffline() {
        AddWord_Activity words = editor(AddWord_Activity.class);
        GridView fonts = words.findViewById(R.id.world_adapter_gridview);
        // Two entries come from the backend list. Entry 0 restores the plain rendering and entry 1
        // is a downloadable font.
        Backend.await(() -> fonts.getAdapter().getCount() == 2);
        ViewGroup content = words.findViewById(R.id.rl_content_root);
        ((BubbleTextView) content.getChildAt(0)).setText("Covers");
        Bitmap plain = draw(content);

        fonts.performItemClick(fonts.getAdapter().getView(1, null, fonts), 1, 1);
        // The typeface applies only after the download, so the test waits first for the name and
        // then for the pixels to change.
        Backend.await(() -> words.loadedFontNames.contains("DejaVuSerif"));
        Backend.await(() -> !plain.sameAs(draw(content)));
        Bitmap serif = draw(content);
        // The font file is cached under CoverMaster/Font, named after the font with a .ttf suffix.
        assertTrue(new File(words.getCacheDir(), "CoverMaster/Font/DejaVuSerif.ttf").length() > 0);

        fonts.performItemClick(fonts.getAdapter().getView(0, null, fonts), 0, 0);
        // Picking entry 0 brings back exactly the plain pixels.
        assertTrue(plain.sameAs(draw(content)));
        ConnectivityManager network = (ConnectivityManager) words.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, picking entry 1 again uses the cached file, so there is no toast and the serif
        // rendering comes back.
        shadowOf(network).setActiveNetworkInfo(null);
        fonts.performItemClick(fonts.getAdapter().getView(1, null, fonts), 1, 1);
        // Idling first lets any toast the click posted appear before the null check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(serif.sameAs(draw(content)));
    }

    @Test
    public void aFontListReplyWithoutDataDropsTheCachedPreviews() throws Exception {
        // The preview is written before the screen is built, so it is on disk when the screen
        // reads its cache.
        File preview = new File(RuntimeEnvironment.getApplication().getCacheDir(), "CoverMaster/FontCache/Kai.png");
        preview.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(preview)) {
            solid(Color.RED).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HttpServer server = Backend.answering("{\"code\":1,\"msg\":\"ok\"}");
        try {
            AddWord_Activity words = editor(AddWord_Activity.class);
            // The cached preview is picked up when the screen is created, before the reply
            // arrives.
            assertEquals(1, words.cachedFonts.size());
            GridView fonts = words.findViewById(R.id.world_adapter_gridview);
            // After the data-less reply the grid holds a single entry.
            Backend.await(() -> fonts.getAdapter().getCount() == 1);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void colourAlphaAndStyleReachTheBubbleAndCommitIsCoverSized() {
        AddWord_Activity words = editor(AddWord_Activity.class);
        View content = words.findViewById(R.id.rl_content_root);
        Bitmap last = draw(content);
        ((SeekBar) words.findViewById(R.id.color_picker)).setProgress(1);
        // The assignment inside the argument compares the previous drawing with a new one and
        // keeps the new one for the next step.
        assertFalse(last.sameAs(last = draw(content)));
        ((SeekBar) words.findViewById(R.id.alpha_seekbar)).setProgress(40);
        // An alpha progress of 40 is displayed as "40%".
        assertEquals("40%", ((TextView) words.findViewById(R.id.alpha_show)).getText().toString());
        assertFalse(last.sameAs(last = draw(content)));
        words.findViewById(R.id.IsBold).performClick();
        // Bold changes the drawn glyphs.
        assertFalse(last.sameAs(draw(content)));

        words.findViewById(R.id.addword_commit).performClick();
        // Committing text also yields a bitmap at the 60x80 cover size.
        assertEquals(60, MyApp.coverBitmap.getWidth());
        assertEquals(80, MyApp.coverBitmap.getHeight());
    }

    @Test
    public void successScreenGoesHomeAgainOrToGalaxy() {
        SucessfulActivity success = Robolectric.buildActivity(SucessfulActivity.class,
                new Intent().putExtra("result_picture_path", "/sdcard/Pictures/cover.jpg")).setup().get();
        assertEquals("首页", ((TextView) success.findViewById(R.id.Save_text)).getText().toString());
        // On this screen the Save_text view sends the user home to MainActivity.
        success.findViewById(R.id.Save_text).performClick();
        Host.started(success, MainActivity.class);
        success.findViewById(R.id.again).performClick();
        // The again button reopens the selection screen with FLAG_ACTIVITY_CLEAR_TOP, so an
        // existing instance in the task is brought forward and the activities above it are
        // cleared.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, Host.started(success, SelectPictureActivity.class).getFlags());
        success.findViewById(R.id.back_galaxy).performClick();
        assertEquals("com.selverio.galaxy.MainActivity",
                shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        // The success screen stays open after starting the caller's main activity.
        assertFalse(success.isFinishing());
    }
}
