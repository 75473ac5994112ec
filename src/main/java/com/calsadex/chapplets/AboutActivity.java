package com.calsadex.chapplets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shows the app's cross and name; up and back close it through BaseActivity.
 */
public class AboutActivity extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, AboutActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_about);
        updateActionbarTitle(getString(R.string.action_about));
        // Without this the bar shows no up arrow, and the up item that BaseActivity closes on is
        // not offered.
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

}
