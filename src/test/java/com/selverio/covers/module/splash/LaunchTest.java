/*
 * Launches SplashActivity in its three modes and checks where each one leads. In normal launches
 * it goes straight to MainActivity after its animation. On first use it shows a guide pager whose
 * button clears the first-use flag and opens main. In personal-view mode nothing happens until the
 * close button is pressed. The launch helper writes the first-use preference before building the
 * activity, then runs frames so anything posted for later plays out.
 */
package com.selverio.covers.module.splash;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;

import com.selverio.covers.Host;
import com.selverio.covers.R;
import com.selverio.covers.common.util.AppPreferences;
import com.selverio.covers.module.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static SplashActivity launch(boolean firstUse) {
        // The preference must be written before setupActivity, because the splash reads it while
        // starting up.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setFirstUsed(firstUse);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Frames are run after setup so work the splash posted for later has happened before any
        // assertion.
        Host.runFrames();
        return splash;
    }

    @Test
    public void splashOpensMainAfterItsAnimation() {
        SplashActivity splash = launch(false);
        assertTrue(splash.isFinishing());
        Host.started(splash, MainActivity.class);
    }

    @Test
    public void firstUseShowsTheGuideWhoseButtonOpensMain() {
        SplashActivity splash = launch(true);
        // On first use, running the frames neither finishes the splash nor starts main.
        assertFalse(splash.isFinishing());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.guide_viewpager).getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The pager detaches a page that leaves the screen and attaches it again on return.
        FragmentManager fragments = splash.getSupportFragmentManager();
        Fragment guide = fragments.getFragments().get(0);
        // The detach and attach are committed immediately to imitate the pager dropping a page and
        // restoring it. The guide image must get its drawable back when its view is rebuilt.
        fragments.beginTransaction().detach(guide).commitNow();
        fragments.beginTransaction().attach(guide).commitNow();
        assertNotNull(((ImageView) splash.findViewById(R.id.GuideImage__GcImageView)).getDrawable());

        splash.findViewById(R.id.EnterApp__Button).performClick();
        // The flag is cleared, so the next launch skips the guide.
        assertFalse(AppPreferences.getInstance(splash).isFirstUsed());
        assertTrue(splash.isFinishing());
        Host.started(splash, MainActivity.class);
    }

    @Test
    public void personalViewShowsOnlyTheCloseButton() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent().putExtra("PERSONAL_VIEW_SPLASH", true)).setup().get();
        View close = splash.findViewById(R.id.CloseGuide__Button);
        assertEquals(View.VISIBLE, close.getVisibility());
        // Frames are run here too, to show that this mode neither finishes nor starts anything on
        // its own.
        Host.runFrames();
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        close.performClick();
        assertTrue(splash.isFinishing());
        // Close ends the splash without opening main.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
