/*
 * Checks the home screen: the grid of chaplets under a sticky header, the header picture that
 * advances with each build, the action bar that fades in as the grid scrolls, the picture timer
 * stopping when the screen goes away, and the header dimming on tap. setUp builds a fresh, fully
 * started home screen before each test and keeps its controller and grid.
 */
package com.calsadex.chapplets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calsadex.chapplets.utils.ChappletPreferenceManager;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private ActivityController<HomeActivity> mController;
    private HomeActivity mActivity;
    private StickyGridHeadersGridView mGrid;

    @Before
    public void setUp() {
        mController = Robolectric.buildActivity(HomeActivity.class).setup();
        mActivity = mController.get();
        mGrid = mActivity.findViewById(R.id.gridview);
    }

    /**
     * Reads from the drawable's shadow the resource id it was created from, so images are compared
     * by resource rather than by pixels.
     */
    private static int drawableResId(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static int headerPicture(HomeActivity activity) {
        StickyGridHeadersGridView grid = activity.findViewById(R.id.gridview);
        return drawableResId(grid.getHeaderAt(0).findViewById(R.id.image_header));
    }

    @Test
    public void showsTheFourteenChapletsInOrderWithTheirIconsUnderTheHeader() {
        String[] titles = mActivity.getResources().getStringArray(R.array.chapplet_titles);
        assertEquals(14, titles.length);
        assertEquals("Chaplet of Faith", titles[0]);
        assertEquals("Eucharistic Chaplet of the Most Blessed Sacrament", titles[13]);

        // The header fills the first row: its own cell and a filler for the second column.
        ListAdapter adapter = mGrid.getAdapter();
        // Items 0 and 1 are the header cell and its filler, so chaplet i sits at adapter position
        // 2 + i.
        assertEquals(2 + titles.length, adapter.getCount());
        for (int i = 0; i < titles.length; i++) {
            View item = adapter.getView(2 + i, null, mGrid);
            assertEquals(titles[i], ((TextView) item.findViewById(android.R.id.text1)).getText());
            assertEquals(ChappletApplication.CHAPPLET_RES_IDS[i],
                    drawableResId(item.findViewById(R.id.chapplet_image)));
        }
        // The first chaplet cell starts exactly at the header's height, below the header row.
        assertEquals(mActivity.getResources().getDimensionPixelSize(R.dimen.header_height),
                mGrid.getChildAt(2).getTop());
    }

    @Test
    public void headerPictureMovesOnEachTimeTheGridIsBuiltAndWraps() {
        // The setUp build took index 0 and a second build takes 1, so each build advances the
        // stored index.
        assertEquals(ChappletApplication.HEADER_RES_IDS[0], headerPicture(mActivity));
        HomeActivity second = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(ChappletApplication.HEADER_RES_IDS[1], headerPicture(second));

        int count = ChappletApplication.HEADER_RES_IDS.length;
        // Each direct call also returns the current index and advances it: with three pictures,
        // setUp takes 0, the second build 1, the loop reads 2 and the final read wraps to 0.
        for (int i = 2; i < count; i++) {
            assertEquals(i, ChappletPreferenceManager.getHomeHeaderIndex(mActivity));
        }
        assertEquals(0, ChappletPreferenceManager.getHomeHeaderIndex(mActivity));
    }

    @Test
    public void scrollingFadesTheBarInAndHidesAboutOnlyAtZero() {
        Menu menu = new RoboMenu(mActivity);
        mActivity.onCreateOptionsMenu(menu);
        MenuItem about = menu.findItem(R.id.action_about);
        View title = mActivity.getActionBar().getCustomView();
        // The bar goes from clear at scroll 0 to opaque once the grid has scrolled the header
        // height less the action bar height.
        int fadeRange = mActivity.getResources().getDimensionPixelSize(R.dimen.header_height)
                - mActivity.getActionBarHeight();

        mGrid.scrollListBy(fadeRange / 3);
        // Alpha is worked out as an integer from 0 to 255 first, so the expectation divides the
        // same way: with a range of 300, 100 px gives 255*100/300 = 85, and 85/255 is about 0.333.
        assertEquals((255 * (fadeRange / 3) / fadeRange) / 255f, title.getAlpha(), 0.0001f);
        assertTrue(about.isVisible());

        // A normal item first: the header is gone and the bar is opaque.
        mGrid.scrollListBy(fadeRange * 2);
        assertTrue(mGrid.getChildAt(0).getTag(R.id.TAG_NORMAL_VIEW) != null);
        assertEquals(1f, title.getAlpha(), 0f);

        // Scrolling back three ranges reaches the very top, where the bar is fully clear and About
        // is hidden, while at a third of the range it was still shown.
        mGrid.scrollListBy(-fadeRange * 3);
        assertEquals(0f, title.getAlpha(), 0f);
        assertFalse(about.isVisible());
    }

    @Test
    public void leavingTheHomeScreenStopsThePictureTimer() {
        // Takes the screen through pause, stop and destroy in that order, as leaving it would.
        mController.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten seconds of idling would run any repeating timer still posted; a next task time of
        // zero means nothing is left queued on the main looper.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void tappingTheHeaderDimsIt() {
        mController.windowFocusChanged(true);
        View header = mGrid.getHeaderAt(0);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a tap near the top of the unscrolled
        // grid, where the header sits.
        mGrid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        mGrid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        // One second of looper time lets the dimming run before alpha is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0.5f, header.getAlpha(), 0f);
    }
}
