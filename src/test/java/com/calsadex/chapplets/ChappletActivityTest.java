/*
 * Exercises the chaplet screen under Robolectric with native graphics: opening a chaplet from the
 * home grid, the section list built from its raw JSON, the rope drawn on each bead, marking
 * sections by tap or long press, and keeping marks across recreation. Helpers start the Divine
 * Mercy chaplet directly, reach list rows by adapter position and sample bead pixels. Each wait
 * advances the main looper two seconds so animations and posted work settle.
 */
package com.calsadex.chapplets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calsadex.chapplets.data.Chapplet;
import com.calsadex.chapplets.data.ChappletSection;
import com.calsadex.chapplets.fragments.ChappletFragment;
import com.calsadex.chapplets.utils.ChappletPreferenceManager;
import com.calsadex.chapplets.view.AnimatedPathView;
import com.calsadex.chapplets.view.BeadView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChappletActivityTest {

    /**
     * Used both as the chaplet's title and as the key its prayer count is read under.
     */
    private static final String DIVINE_MERCY = "Chaplet of the Divine Mercy";

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Builds the intent directly instead of going through the home grid, so tests start on the
     * Divine Mercy list without a home screen.
     */
    private static ActivityController<ChappletActivity> startDivineMercy() {
        Chapplet chapplet = new Chapplet(DIVINE_MERCY, R.drawable.ic_cir_divinemercy,
                R.raw.chaplet_of_the_divine_mercy);
        Intent intent = ChappletActivity.newIntent(RuntimeEnvironment.getApplication(), chapplet,
                Configuration.ORIENTATION_PORTRAIT, 0, 0, 160, 200);
        ActivityController<ChappletActivity> controller =
                Robolectric.buildActivity(ChappletActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static ListView list(ChappletActivity activity) {
        return activity.findViewById(R.id.chapplet_list);
    }

    /**
     * ListView children hold only the visible rows, so an adapter position is shifted by the first
     * visible one; a row scrolled off screen gives null.
     */
    private static View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static float textAlpha(ListView list, int position) {
        return row(list, position).findViewById(R.id.section_text).getAlpha();
    }

    /** Whether the rope is drawn at the top and at the bottom of a section's bead. */
    private static String rope(View row) {
        // The bead is drawn into its own bitmap, so y 0 and height minus 1 are its top and bottom
        // edges; the result reads, for example, false true when only the bottom edge is drawn.
        View bead = row.findViewById(R.id.section_bead);
        Bitmap bitmap = Bitmap.createBitmap(bead.getWidth(), bead.getHeight(),
                Bitmap.Config.ARGB_8888);
        bead.draw(new Canvas(bitmap));
        int x = bead.getWidth() / 2;
        return (bitmap.getPixel(x, 0) != Color.TRANSPARENT) + " "
                + (bitmap.getPixel(x, bead.getHeight() - 1) != Color.TRANSPARENT);
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void gridItemOpensItsChapletWithTitleCountSectionsBeadsAndFooter() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.gridview);
        // Position 2 is the first chaplet, after the header's row.
        grid.performItemClick(grid.getChildAt(2), 2, grid.getItemIdAtPosition(2));
        Intent intent = shadowOf(home).getNextStartedActivity();
        ChappletActivity activity =
                Robolectric.buildActivity(ChappletActivity.class, intent).setup().get();
        idle();

        String title = "Chaplet of Faith";
        // The title lives in the action bar's custom view, and opening the chaplet counts one
        // prayer for it.
        assertEquals(title, ((TextView) activity.getActionBar().getCustomView()).getText());
        assertEquals(1, ChappletPreferenceManager.getPrayerCount(activity, title));

        // The same raw JSON the screen reads is parsed here as the expected content.
        JSONArray raw = new JSONArray(new Scanner(activity.getResources()
                .openRawResource(R.raw.chaplet_of_faith)).useDelimiter("\\A").next());
        ListView list = list(activity);
        ListAdapter adapter = list.getAdapter();
        // The one adapter item beyond the sections is the footer.
        assertEquals(raw.length() + 1, adapter.getCount());
        for (int i = 0; i < raw.length(); i++) {
            assertEquals(raw.getJSONObject(i).getString("text"),
                    ((ChappletSection) adapter.getItem(i)).getText());
        }

        // FIRST runs the rope down from its bead, MIDDLE through it, LAST up to it.
        int last = raw.length() - 1;
        assertEquals("first", "false true", rope(row(list, 0)));
        assertEquals("middle", "true true", rope(row(list, 1)));
        assertEquals("last", "true false", rope(row(list, last)));

        // The footer is built straight from the adapter at the position after the last section.
        View footer = adapter.getView(raw.length(), null, list);
        assertTrue(footer.findViewById(R.id.amen) instanceof AnimatedPathView);
    }

    @Test
    public void beadRopeFollowsTheBeadsOwnSizeAndPlace() {
        // Built in code with no parent, so its size and place come only from the measure and
        // layout below.
        BeadView bead = new BeadView(RuntimeEnvironment.getApplication());
        bead.setImageResource(R.drawable.bead_small);
        bead.setType(BeadView.BeadType.FIRST);
        // Offered more width than its image takes, and laid out 100 px below its parent's top.
        bead.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // Top 100 and bottom 300 give a height of 200, the same as the bitmap's, so only drawing
        // in the bead's own coordinates lands inside the bitmap.
        bead.layout(0, 100, bead.getMeasuredWidth(), 300);
        Bitmap bitmap = Bitmap.createBitmap(bead.getWidth(), 200, Bitmap.Config.ARGB_8888);
        bead.draw(new Canvas(bitmap));
        // FIRST runs the rope down from the bead's own middle, at y 100.
        assertTrue(bitmap.getPixel(bead.getWidth() / 2, 130) != Color.TRANSPARENT);
    }

    @Test
    public void tapOrLongPressMarksASectionAndTapsTheFooterChangeNothing() {
        ListView list = list(startDivineMercy().get());
        ListAdapter adapter = list.getAdapter();
        // Goes through the list's item click listener as a tap would; a mark shows as alpha 0.5 on
        // both the row's text and the section.
        list.performItemClick(row(list, 1), 1, 1);
        idle();
        assertEquals(0.5f, textAlpha(list, 1), 0f);
        assertEquals(0.5f, ((ChappletSection) adapter.getItem(1)).getAlpha(), 0f);

        // A second tap on the same row clears the mark, back to alpha 1.
        list.performItemClick(row(list, 1), 1, 1);
        idle();
        assertEquals(1f, textAlpha(list, 1), 0f);
        assertEquals(1f, ((ChappletSection) adapter.getItem(1)).getAlpha(), 0f);

        // The long-press listener is called directly with row 2's view, position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 2), 2, 2);
        idle();
        assertEquals(0.5f, ((ChappletSection) adapter.getItem(2)).getAlpha(), 0f);

        int footer = adapter.getCount() - 1;
        // The footer's position is the last adapter index; the loop then shows the tap changed no
        // section, with only section 2 still marked.
        list.performItemClick(adapter.getView(footer, null, list), footer, footer);
        for (int i = 0; i < footer; i++) {
            assertEquals(i == 2 ? 0.5f : 1f, ((ChappletSection) adapter.getItem(i)).getAlpha(), 0f);
        }
    }

    @Test
    public void recreationKeepsMarksAndFragmentAndDoesNotCountAgain() {
        // Section 0 is marked, and the fragment instance noted, before recreation.
        ActivityController<ChappletActivity> controller = startDivineMercy();
        ListView list = list(controller.get());
        list.performItemClick(row(list, 0), 0, 0);
        idle();
        ChappletFragment before = (ChappletFragment) controller.get().getFragmentManager()
                .findFragmentByTag(ChappletFragment.TAG);

        // recreate runs the full destroy and create cycle, so the fragment is looked up again
        // under the same tag.
        controller.recreate();
        idle();
        ChappletActivity activity = controller.get();
        ChappletFragment after = (ChappletFragment) activity.getFragmentManager()
                .findFragmentByTag(ChappletFragment.TAG);
        assertNotNull(after);
        assertTrue(after != before);
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.layout_root);
        // A single child in the root shows the restored fragment was not added a second time
        // beside a new one.
        assertEquals(1, root.getChildCount());
        assertSame(after.getView(), root.getChildAt(0));
        list = list(activity);
        // The mark on section 0, the lack of one on section 1 and a prayer count of one all
        // survive recreation.
        assertEquals(0.5f, textAlpha(list, 0), 0f);
        assertEquals(1f, textAlpha(list, 1), 0f);
        assertEquals(1, ChappletPreferenceManager.getPrayerCount(activity, DIVINE_MERCY));
    }
}
