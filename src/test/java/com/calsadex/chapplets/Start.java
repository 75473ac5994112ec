/*
 * Builds the home screen fully, walks every adapter position printing its text1 where present,
 * then draws the whole decor view into an ARGB bitmap and saves it as a PNG.
 */
package com.calsadex.chapplets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric: prints the titles that the home grid shows and writes the
 * window to target/home.png. Run it with mvn -q test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridview);
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView title = (TextView) adapter.getView(i, null, grid).findViewById(android.R.id.text1);
            // Views with no text1 print nothing instead of failing the run.
            if (title != null) {
                System.out.println(title.getText());
            }
        }
        View decor = activity.getWindow().getDecorView();
        // The bitmap matches the laid-out decor size, so the image holds the whole window, action
        // bar included.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory and the target directory must already
        // exist; try-with-resources closes the file even if compress throws, and PNG ignores the
        // quality value.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
