/*
 * Opens the watch demo from MainActivity and checks that the pager's current page drives the two
 * tip texts, the dot indicator and the card elevations, and that the back text finishes the
 * screen. Elevations are checked while a page is settled and again part way through a fake drag,
 * so the test covers how the cards interpolate between pages.
 */
package com.selverio.covers.module.main;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selverio.covers.Backend;
import com.selverio.covers.Host;
import com.selverio.covers.R;
import com.selverio.covers.module.common.Adapter.CardSource;
import com.selverio.covers.module.widget.GuidePagePointView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WatchDemoActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void textsPointAndRaisedCardFollowThePageAndBackCloses() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.index_watch_demo).performClick();
        WatchDemoActivity activity = Host.open(main, WatchDemoActivity.class);
        ViewPager pager = activity.findViewById(R.id.watch_demo_viewpager);
        CardSource cards = (CardSource) pager.getAdapter();
        assertEquals(4, cards.getCount());

        // Passing false skips the scroll animation, so page 2 and its callbacks settle before the
        // assertions.
        pager.setCurrentItem(2, false);
        assertEquals("复古封面", ((TextView) activity.findViewById(R.id.watch_demo_tips01)).getText());
        assertEquals("圆形、矩形与五角星", ((TextView) activity.findViewById(R.id.watch_demo_tips02)).getText());
        GuidePagePointView points = activity.findViewById(R.id.watch_demo_guidepagepointview);
        for (int i = 0; i < 4; i++) {
            // Only the dot for page 2 is created from watch_point_w; the other three use
            // watch_point_b.
            assertEquals(i == 2 ? R.drawable.watch_point_w : R.drawable.watch_point_b,
                    shadowOf(((ImageView) points.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
        // The card moved in stands 8 times the base elevation, its neighbour at the base.
        float base = cards.getBaseElevation();
        // A zero base would make every elevation assertion below pass trivially, so it must be
        // positive.
        assertTrue(base > 0);
        assertEquals(8 * base, cards.getCard(2).getCardElevation(), 0.01f);
        assertEquals(base, cards.getCard(3).getCardElevation(), 0.01f);
        // A finger a quarter of the way to page 3: that card rises by a quarter, card 2 sinks.
        pager.beginFakeDrag();
        // The drag covers a quarter of the pager's content width, measured without padding, and is
        // negative so it moves toward page 3. Elevation shifts by 7 × base over a full page, so
        // card 3 goes from base to base + 0.25 × 7 × base = 2.75 × base, and card 2 goes from 8 ×
        // base to 6.25 × base.
        pager.fakeDragBy(-(pager.getWidth() - pager.getPaddingLeft() - pager.getPaddingRight()) / 4f);
        assertEquals(2.75f * base, cards.getCard(3).getCardElevation(), 0.01f);
        assertEquals(6.25f * base, cards.getCard(2).getCardElevation(), 0.01f);

        activity.findViewById(R.id.watch_demo_back_tv).performClick();
        // The back text only finishes the activity; it starts nothing.
        assertTrue(activity.isFinishing());
    }
}
