/*
 * Shared base for the app's activities. It puts an inflated text view in place of the action bar
 * title, handles the Up/home and About menu items, and wraps starting and finishing activities
 * with fade animations. The heights of the action bar, status bar and navigation bar are read once
 * from theme or system dimension resources and cached in fields, so a later call skips the lookup
 * once a nonzero value is stored.
 */
package com.calsadex.chapplets;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.calsadex.chapplets.data.Chapplet;

public class BaseActivity extends Activity{

    /**
     * Scratch holder reused each time getActionBarHeight resolves the theme attribute.
     */
    private TypedValue mTypedValue = new TypedValue();
    /**
     * A zero in these three fields means not yet resolved, so a lookup that yields zero is retried
     * on the next call.
     */
    private int mActionBarHeight = 0;
    private int mStatusBarHeight = 0;
    private int mNavBarHeight = 0;

    /**
     * Expects the activity to have an action bar. Returns the title view so callers can keep
     * changing it; HomeActivity fades its alpha as the grid scrolls.
     */
    protected View updateActionbarTitle(String txt) {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowCustomEnabled(true);
        TextView title = (TextView) getLayoutInflater()
                .inflate(R.layout.actionbar_text_title, null);
        title.setText(txt);
        actionBar.setCustomView(title);
        return title;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnIt;
        switch(item.getItemId()){
            // Home/Up finishes this activity with a fade-out instead of navigating to a parent.
            case android.R.id.home:
                goBack();
                returnIt = true;
                break;
            case R.id.action_about:
                gotoAboutActivity();
                returnIt = true;
                break;
            default:
                // Ids not handled here fall back to the platform's own handling.
                returnIt = super.onOptionsItemSelected(item);
                break;
        }

        return returnIt;
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // super has already started the default back handling; goBack then applies the fade-out
        // transition.
        goBack();
    }

    private void goBack() {
        finish();
        // overridePendingTransition only affects the transition begun by the finish() just before
        // it, so these two calls must stay in this order.
        overridePendingTransition(R.anim.do_nothing, R.anim.fade_out);
    }

    public void gotoAboutActivity(){
        gotoNewActivity(AboutActivity.newIntent(this));
    }

    /**
     * Zero animation ids play no window transition. The position and size describe the tapped item
     * on screen and are passed through to ChappletActivity.
     */
    public void gotoChappletActivity(Chapplet chapplet, int orientation, int left, int top, int width, int height){
        startActivity(ChappletActivity.newIntent(this, chapplet, orientation, left, top, width, height));
        overridePendingTransition(0,0);
    }

    public void gotoNewActivity(Intent intent){
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.do_nothing);
    }


    public int getActionBarHeight() {
        if (mActionBarHeight != 0) {
            return mActionBarHeight;
        } else {
            // Resolves actionBarSize from the current theme, then converts the dimension to pixels
            // using the display metrics.
            getTheme().resolveAttribute(android.R.attr.actionBarSize, mTypedValue, true);
            mActionBarHeight = TypedValue.complexToDimensionPixelSize(mTypedValue.data, getResources().getDisplayMetrics());

            return mActionBarHeight;
        }
    }

    public int getNavigationBarHeight() {
        if (mNavBarHeight > 0) {
            return mNavBarHeight;
        }
        // Looks up a platform dimension by name. getIdentifier returns 0 when none exists, which
        // leaves the height at 0.
        int heightResId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (heightResId > 0) {
            mNavBarHeight = getResources().getDimensionPixelSize(heightResId);
        }
        return mNavBarHeight;
    }

    public int getStatusBarHeight() {
        if (mStatusBarHeight > 0) {
            return mStatusBarHeight;
        }

        int heightResId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (heightResId > 0) {
            mStatusBarHeight = getResources().getDimensionPixelSize(heightResId);
        }

        return mStatusBarHeight;
    }

}
