/*
 * Drives the About screen end to end under Robolectric with native graphics: opening it from the
 * home menu, letting the cross animation run, checking the name beside the cross, sampling drawn
 * pixels and closing it with the up button.
 */
package com.calsadex.chapplets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsadex.chapplets.view.AnimatedPathView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutActivityTest {

    @Test
    public void aboutItemOpensTheCrossAndTheNameAndUpClosesIt() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // clickMenuItem is true only when the item was handled; the activity it starts is recorded
        // as an intent, not launched.
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_about));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());

        // The recorded intent is used to build the About screen, since Robolectric does not start
        // it by itself.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        // Advances the main looper three seconds so the cross's animation can finish; the pixel
        // checks below rely on the filled form.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View cross = about.findViewById(R.id.cross);
        assertTrue(cross instanceof AnimatedPathView);
        // The name is expected as the second child of the cross's parent.
        TextView name = (TextView) ((ViewGroup) cross.getParent()).getChildAt(1);
        assertEquals(about.getString(R.string.app_name), name.getText().toString());

        // Once traced, the cross is filled at its centre and leaves the corners empty.
        Bitmap bitmap = Bitmap.createBitmap(cross.getWidth(), cross.getHeight(),
                Bitmap.Config.ARGB_8888);
        cross.draw(new Canvas(bitmap));
        assertEquals(about.getResources().getColor(R.color.pink),
                bitmap.getPixel(cross.getWidth() / 2, cross.getHeight() / 3));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(2, 2));

        assertTrue(shadowOf(about).clickMenuItem(android.R.id.home));
        assertTrue(about.isFinishing());
        // Besides finishing, up must queue the fade_out exit transition, which the shadow reports
        // back.
        assertEquals(R.anim.fade_out, shadowOf(about).getPendingTransitionExitAnimationResourceId());
    }
}
