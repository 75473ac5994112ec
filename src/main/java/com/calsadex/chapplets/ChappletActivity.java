/*
 * Hosts the screen for one chapplet. newIntent packs the chapplet and the tapped item's
 * orientation and on-screen bounds into extras, and onCreate passes that whole extras bundle to
 * ChappletFragment. On first creation it adds the fragment and increments the stored count for the
 * chapplet's title. After recreation it looks the existing fragment up by tag, so a rotation does
 * not count again.
 */
package com.calsadex.chapplets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calsadex.chapplets.data.Chapplet;
import com.calsadex.chapplets.fragments.ChappletFragment;
import com.calsadex.chapplets.utils.ChappletPreferenceManager;

public class ChappletActivity extends BaseActivity {

    private static final String TAG = ChappletActivity.class.getSimpleName();
    private ChappletFragment mChappletFragment;

    /**
     * These extra keys must match what onCreate and ChappletFragment read. The chapplet travels as
     * a Parcelable.
     */
    public static Intent newIntent(Context context, Chapplet chapplet, int orientation, int left,
            int top, int width, int height){
        Intent intent = new Intent(context, ChappletActivity.class);
        intent.putExtra("extra_chapplet", chapplet);
        intent.putExtra("extra_orientation", orientation);
        intent.putExtra("extra_left", left);
        intent.putExtra("extra_top", top);
        intent.putExtra("extra_width", width);
        intent.putExtra("extra_height", height);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_root);

        // Requires an intent whose extras hold the chapplet; launching without them fails here.
        Chapplet chapplet = getIntent().getExtras().getParcelable("extra_chapplet");

        updateActionbarTitle(chapplet.getTitle());
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // The state is null only on a fresh start. After a restore, the fragment manager has
        // already re-added the fragment, so adding it again would create a duplicate.
        if (savedInstanceState == null) {
            mChappletFragment = ChappletFragment.newInstance(getIntent().getExtras());
            getFragmentManager().beginTransaction()
                    .add(R.id.layout_root, mChappletFragment, ChappletFragment.TAG)
                    .commit();

            // Incremented once per launch, keyed by the chapplet's title.
            ChappletPreferenceManager.incrementPrayerCount(this, chapplet.getTitle());
        } else {
            mChappletFragment = (ChappletFragment)
                    getFragmentManager().findFragmentByTag(ChappletFragment.TAG);
        }
    }

}
