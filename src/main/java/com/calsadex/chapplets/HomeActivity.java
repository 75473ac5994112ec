/*
 * Home screen: a grid of chapplets under a single header, shown beneath an overlaid action bar
 * whose background, title and About item fade in as the header scrolls away. onScroll turns the
 * first child's offset into an alpha through onNewScroll and setAlphas. Once the first visible
 * child is an ordinary item tagged TAG_NORMAL_VIEW, the bar is forced fully opaque. Tapping an
 * item measures its image's screen position and launches ChappletActivity with those bounds. The
 * adapter is built from ChappletApplication's parallel tables and refreshed on resume, and a
 * three-second timer restarts itself until the activity is destroyed.
 */
package com.calsadex.chapplets;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsadex.chapplets.data.Chapplet;
import com.calsadex.chapplets.utils.ChappletPreferenceManager;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class HomeActivity extends BaseActivity implements AbsListView.OnScrollListener,
        StickyGridHeadersGridView.OnHeaderClickListener {

    private static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * The grid view that will hold the chapplets
     */
    private StickyGridHeadersGridView mGridView;

    /**
     * The background of the actionbar, used for when scrolling on the grid view
     */
    private Drawable mActionBarBackgroundDrawable;

    /**
     * The custom title view in the action bar, faded along with the background
     */
    private View mActionbarTitle;

    /**
     * Height of the header in pixels
     */
    private float mHeaderHeight;

    /**
     * The About menu item, used for toggling visibility
     */
    private MenuItem mAboutItem;

    /**
     * CountDownTimer that restarts itself every three seconds
     */
    private CountDownTimer mPictureTimer;

    private ChappletAdapter mChappletAdapter;

    /**
     * Used for controlling the drawable during scroll changes
     */
    private Drawable.Callback mDrawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            // Setting the drawable again as the action bar background each time it invalidates
            // makes the bar show its new alpha. This path is used only below API 17; the other two
            // callbacks do nothing.
            getActionBar().setBackgroundDrawable(who);
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {

        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView or the call throws. The overlay
        // lets the grid run underneath the transparent bar.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_home);
        // Header height in pixels. Together with the action bar height it sets the scroll span
        // over which the alpha rises from 0 to 255.
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height);

        //setup drawables
        getActionBar().setDisplayShowHomeEnabled(false);
        mActionbarTitle = updateActionbarTitle(getString(R.string.app_name));
        mActionBarBackgroundDrawable = getResources().getDrawable(R.drawable.ab_background);
        // The bar starts fully transparent while the header is at the top.
        mActionBarBackgroundDrawable.setAlpha(0);
        // Below API 17 the drawable is not handed to the bar directly; mDrawableCallback sets it
        // again whenever it invalidates itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mActionBarBackgroundDrawable.setCallback(mDrawableCallback);
        } else {
            getActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);
        }

        mGridView = findViewById(R.id.gridview);
        mGridView.setOnScrollListener(this);
        mChappletAdapter = new ChappletAdapter(this, loadItems());
        mGridView.setAdapter(mChappletAdapter);
        // Headers that don't stick scroll off with the content, and that scrolling drives the
        // fade.
        mGridView.setAreHeadersSticky(false);
        mGridView.setOnHeaderClickListener(this);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                                    final long id) {
                // Screen coordinates of the item's image in pixels: loc[0] is x and loc[1] is y.
                int loc[] = new int[2];
                view.findViewById(R.id.chapplet_image).getLocationOnScreen(loc);
                final int left = loc[0];
                final int orientation = getResources().getConfiguration().orientation;
                // Both runnables are posted on the item view. The image is hidden after 100 ms and
                // shown again after 1000 ms while the new activity opens without a window
                // transition.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.findViewById(R.id.chapplet_image).setVisibility(View.INVISIBLE);
                    }
                }, 100);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.findViewById(R.id.chapplet_image).setVisibility(View.VISIBLE);
                    }
                }, 1000);
                // Top is turned from screen coordinates into coordinates below the status bar; for
                // example, y 600 with a 75 px status bar gives 525. The width and height are those
                // of the whole item view, not of its image.
                gotoChappletActivity(mChappletAdapter.getItem(position), orientation, left,
                        loc[1] - getStatusBarHeight(),
                        view.getWidth(), view.getHeight());
                Log.d(TAG, "Screen loaction left " + left);
                Log.d(TAG, "Screen loaction top " + loc[1]);

            }
        });

        createPictureTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the visible views from the same list; no data is reloaded.
        mChappletAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Needed because onFinish restarts the timer indefinitely.
        mPictureTimer.cancel();
    }

    private void createPictureTimer() {
        // Duration equals interval, so the timer acts as a three-second period.
        mPictureTimer = new CountDownTimer(TimeUnit.SECONDS.toMillis(3),
                TimeUnit.SECONDS.toMillis(3)) {
            @Override
            public void onTick(long millisUntilFinished) {
                //nothing
            }

            @Override
            public void onFinish() {
                View img = mGridView.getChildAt(0);
                if (img != null && img.getTag(R.id.TAG_NORMAL_VIEW) == null) {
                    //the header is showing, nothing to update
                }
                // Restarting from onFinish repeats the cycle every three seconds until onDestroy
                // cancels it.
                mPictureTimer.start();
            }
        };
        mPictureTimer.start();
    }

    @Override
    public void onHeaderClick(AdapterView<?> parent, View view, long id) {
        // Dims the tapped header to half opacity.
        view.setAlpha(.5f);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // The first child's top goes negative as it scrolls up, so negating it gives the distance
        // scrolled in pixels. This measures the fade only while the header is that first child.
        View c = view.getChildAt(0);
        if (c == null) {
            onNewScroll(0);
        } else {
            onNewScroll(-c.getTop());
        }
        // header scrolled away, show the action bar fully
        if (c != null && c.getTag(R.id.TAG_NORMAL_VIEW) != null) {
            setAlphas(255);
        }
    }

    /**
     * Alpha is 255 × distance / (headerHeight − actionBarHeight). With a 600 px header and a 168
     * px bar the span is 432, so 216 px scrolled gives a ratio of 0.5 and an alpha of 127. Beyond
     * the span the method returns and leaves the alpha unchanged.
     */
    private void onNewScroll(float scrollPosition) {
        // getActionBar returns null when the theme has no action bar.
        if (getActionBar() == null) {
            return;
        }
        if (scrollPosition > mHeaderHeight - getActionBarHeight()) {
            return;
        }

        float ratio = scrollPosition / (mHeaderHeight - getActionBarHeight());
        int newAlpha = (int) (255 * ratio);
        // Out-of-range values map to 255. A negative position, with the child's top below the
        // grid's top, therefore shows the bar fully.
        if (newAlpha > 255 || newAlpha < 0) {
            newAlpha = 255;
        }
        setAlphas(newAlpha);
    }

    /**
     * The About item is hidden only at alpha 0, and is null until the menu has been created.
     */
    private void setAlphas(int alpha) {
        mActionBarBackgroundDrawable.setAlpha(alpha);
        // Converts the drawable's 0–255 alpha into the view's 0–1 float; 127 becomes about 0.498.
        mActionbarTitle.setAlpha(alpha / 255f);
        if (mAboutItem != null) {
            if (alpha == 0) {
                mAboutItem.setVisible(false);
            } else{
                mAboutItem.setVisible(true);
            }
        }

    }

    /**
     * Builds one Chapplet per raw id by pairing index i of the titles, icon ids and raw ids. A
     * titles array shorter than CHAPPLET_RAW_IDS throws ArrayIndexOutOfBoundsException.
     */
    private ArrayList<Chapplet> loadItems() {
        ArrayList<Chapplet> chapplets = new ArrayList<Chapplet>();
        String[] titles = getResources().getStringArray(R.array.chapplet_titles);
        for (int i = 0; i < ChappletApplication.CHAPPLET_RAW_IDS.length; i++) {
            Chapplet chapplet = new Chapplet(titles[i], ChappletApplication.CHAPPLET_RES_IDS[i],
                    ChappletApplication.CHAPPLET_RAW_IDS[i]);
            chapplets.add(chapplet);
        }
        return chapplets;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        // Kept so setAlphas can show or hide it. Until this runs the field is null and setAlphas
        // skips it.
        mAboutItem = menu.findItem(R.id.action_about);
        return true;
    }

    /**
     * One header section holds every chapplet. The header image is chosen once, at construction,
     * from the stored index.
     */
    public class ChappletAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter{

        private Activity mActivity;
        private ArrayList<Chapplet> mChapplets;
        private int mColorTextBackground;
        private int mColorHalfBead;
        private int mBeadSize;
        private int mCircleSize;
        private int mTopImageResId;

        public ChappletAdapter(Activity activity, ArrayList<Chapplet> chapplets) {
            this.mActivity = activity;
            this.mChapplets = chapplets;
            this.mColorTextBackground =
                    mActivity.getResources().getColor(R.color.pink_dark);
            this.mColorHalfBead = mActivity.getResources().getColor(R.color.green);
            this.mBeadSize = mActivity.getResources().getDimensionPixelSize(R.dimen.bead_size);
            this.mCircleSize = mActivity.getResources().
                    getDimensionPixelSize(R.dimen.chapplet_circle_size);
            // The stored index must be within HEADER_RES_IDS or construction throws.
            this.mTopImageResId = ChappletApplication.HEADER_RES_IDS[ChappletPreferenceManager
                    .getHomeHeaderIndex(mActivity)];
        }

        @Override
        public int getCount() {
            return mChapplets.size();
        }

        @Override
        public Chapplet getItem(int position) {
            return mChapplets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView != null) {
                holder = (Holder) convertView.getTag(R.id.TAG_HOLDER);
            } else {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.item_chapplet,
                        parent, false);
                holder = new Holder();
                holder.image = convertView.findViewById(R.id.chapplet_image);
                // The image moves down a third of the circle size and the title's top padding
                // grows by the same third, so the text clears the overlap. With a 120 px circle
                // both come to 40 px, using integer division.
                holder.image.setTranslationY(mCircleSize / 3);
                holder.title = convertView.findViewById(android.R.id.text1);
                // The MULTIPLY filter tints the title background with pink_dark.
                holder.title.getBackground().setColorFilter(mColorTextBackground,
                        PorterDuff.Mode.MULTIPLY);
                holder.title.setPadding(holder.title.getPaddingLeft(), mCircleSize / 3,
                        holder.title.getPaddingRight(), holder.title.getPaddingBottom());

                convertView.setTag(R.id.TAG_HOLDER, holder);
                convertView.setTag(R.id.TAG_NORMAL_VIEW, true);
            }

            Chapplet chapplet = getItem(position);

            holder.title.setText(chapplet.getTitle());
            holder.image.setImageResource(chapplet.getDrawableId());

            return convertView;
        }

        @Override
        public int getCountForHeader(int section) {
            //We only have one section
            return mChapplets.size();
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderHolder holder;
            View v = convertView;
            if(v != null){
                holder = (HeaderHolder) v.getTag(R.id.TAG_HOLDER);
            } else {
                v = mActivity.getLayoutInflater().inflate(R.layout.header, parent, false);

                holder = new HeaderHolder();

                holder.headerImage = v.findViewById(R.id.image_header);
                holder.headerImage.setImageResource(mTopImageResId);
                holder.halfCircle = v.findViewById(R.id.semi_circle);
                // Shifts the semi-circle down by three quarters of a bead; a 40 px bead gives 30
                // px.
                holder.halfCircle.setTranslationY(mBeadSize * 3 / 4);
                holder.halfCircle.getBackground()
                        .setColorFilter(mColorHalfBead, PorterDuff.Mode.MULTIPLY);

                v.setTag(R.id.TAG_HOLDER, holder);
            }

            return v;
        }

        @Override
        public int getNumHeaders() {
            //We have a fixed one
            return 1;
        }

        /**
         * Caches the child views in the row's tag so binding a recycled row avoids findViewById.
         */
        private class Holder {
            ImageView image;
            TextView title;
        }

        private class HeaderHolder{
            ImageView headerImage;
            View halfCircle;
        }
    }

}
