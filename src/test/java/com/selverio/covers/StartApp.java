/*
 * Runs one JUnit test as a launcher. It opens SplashActivity with a MAIN/LAUNCHER intent and lets
 * frames run; if the splash started something, it builds MainActivity from that intent and waits
 * briefly for a dialog. It then prints the screen reached and every visible, non-empty text,
 * collected by walking the view tree depth-first, plus the texts of a dialog if one is showing.
 */
package com.selverio.covers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selverio.covers.module.main.MainActivity;
import com.selverio.covers.module.splash.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: runs the app as its host does. The backend stand-in runs and the proxy
 * setting points the app's hosts at it; the launcher activity runs until MainActivity (or, on
 * first use, the guide) shows, and the screen it reached and its visible texts are printed.
 * The README runs it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void start() {
        // The same action and category the system uses when the app is opened from the launcher.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Host.runFrames();
        Activity shown = splash;
        String screen = "SplashActivity, showing the first-use guide";
        // Null means the splash started nothing, and the code reads that as the first-use guide.
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next != null) {
            // Unlike Host.open, this does not check which class the intent names; it always builds
            // MainActivity from it.
            shown = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            screen = "MainActivity";
            long end = System.currentTimeMillis() + 3000;
            // The condition also turns true after three seconds, so a screen without a dialog ends
            // the wait without failing, well before await's own ten-second limit.
            Backend.await(() -> ShadowDialog.getLatestDialog() != null || System.currentTimeMillis() > end);
        }
        System.out.println("Screen: " + screen);
        System.out.println("Texts: " + texts(shown.getWindow().getDecorView(), new ArrayList<>()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog that was already dismissed, so isShowing is checked
        // before printing.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + texts(dialog.getWindow().getDecorView(), new ArrayList<>()));
        }
    }

    private static List<String> texts(View view, List<String> found) {
        // isShown needs the view and all its ancestors to be visible, so texts inside hidden
        // containers are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        // Recursing depth-first collects texts in tree order, parents before children.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
