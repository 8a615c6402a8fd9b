/*
 * Helpers that drive Robolectric's main looper and follow activity starts, so a test can move from
 * one screen to the next the way the system would.
 */
package com.selverio.covers;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What Robolectric, the app's host, is given to run the app as a device would. */
public class Host {

    /** Lets two seconds of frames run, long enough for the splash animation. */
    public static void runFrames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The intent that the activity started last, checked to be for that screen. */
    public static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A wrong screen fails with both class names shown. If nothing was started, the null
        // intent throws a NullPointerException here.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen that the activity started last, as the system would. */
    public static <T extends Activity> T open(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so a second call for the same
        // start finds nothing. setup runs create, start and resume.
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }
}
