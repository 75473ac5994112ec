/*
 * Shows one chapplet as a list of sections, loaded from a JSON raw resource or restored from saved
 * state, with an animated hero image. The Bundle built for newInstance supplies the chapplet and
 * the source image's position and width. onCreate reads the chapplet, onViewCreated builds the
 * adapter and footer, and onActivityCreated derives the scale and then attaches the adapter. A
 * one-shot pre-draw listener places the image at the passed position. It then either animates or
 * jumps it into the action bar's home slot, depending on whether the fragment is being recreated.
 */
package com.calsadex.chapplets.fragments;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsadex.chapplets.BaseActivity;
import com.calsadex.chapplets.R;
import com.calsadex.chapplets.data.Chapplet;
import com.calsadex.chapplets.data.ChappletSection;
import com.calsadex.chapplets.view.AnimatedPathView;
import com.calsadex.chapplets.view.BeadView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Displays info about a specific chapplet
 */
public class ChappletFragment extends BaseFragment {

    /**
     * Log tag, equal to the simple class name.
     */
    public static final String TAG = ChappletFragment.class.getSimpleName();

    /**
     * Duration in milliseconds shared by the enter animation and the section dim/undim fades.
     */
    private static final int ANIMATION_TIME = 500;

    /**
     * Argument keys: TOP and LEFT give the image's starting translation, WIDTH sets the scale, and
     * CHAPPLET is the Parcelable to display; ORIENTATION and HEIGHT are not read in this class.
     */
    public static final String ARG_TOP = "extra_top";
    public static final String ARG_LEFT = "extra_left";
    public static final String ARG_WIDTH = "extra_width";
    public static final String ARG_HEIGHT = "extra_height";
    public static final String ARG_ORIENTATION = "extra_orientation";
    public static final String ARG_CHAPPLET = "extra_chapplet";

    /**
     * Saved-state key for the parsed sections, so recreation skips reparsing the raw JSON.
     */
    private static final String EXTRA_SECTIONS = "extra_sections";

    /**
     * Shared by every instance; used for the image move so it slows as it lands.
     */
    private static final TimeInterpolator sDecelerator = new DecelerateInterpolator();

    /**
     * Owned list that also backs the adapter, so alpha changes made on clicks live in these
     * objects and survive recycling and state saving.
     */
    private ArrayList<ChappletSection> mSections;
    private Chapplet mChapplet;
    private ImageView mTransitionImage;
    private View mActionbarView;
    private View mFakeActionbar;
    private ListView mListView;
    private ChappletSectionsAdapter mChappletSectionsAdapter;

    /**
     * Both are set in onActivityCreated only when the adapter has sections; otherwise they stay 0.
     */
    private float mWidthScale;
    private float mHeightScale;

    public static ChappletFragment newInstance(Bundle arguments) {
        ChappletFragment fragment = new ChappletFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onViewCreated, which reads the chapplet's drawable and raw resource ids.
        mChapplet = getArguments().getParcelable(ARG_CHAPPLET);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chapplet, container, false);
    }

    @Override
    public void onViewCreated(View v, final Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Restored sections take priority; setUpListUi only parses JSON when this leaves the list
        // null or empty.
        if (savedInstanceState != null) {
            mSections = savedInstanceState.getParcelableArrayList(EXTRA_SECTIONS);
        }
        mFakeActionbar = v.findViewById(R.id.fake_actionbar);
        mListView = v.findViewById(R.id.chapplet_list);
        mTransitionImage = v.findViewById(R.id.transition_image);
        // Hidden until the enter transition finishes; both animation paths make it visible.
        mListView.setVisibility(View.INVISIBLE);
        mTransitionImage.setImageResource(mChapplet.getDrawableId());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChappletFragment.this.onSectionClick(parent, view, position, id);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ChappletFragment.this.onSectionClick(parent, view, position, id);
                return true; //Yes, we consumed this
            }
        });
        // Builds the adapter and footer here, but the adapter is only attached in
        // onActivityCreated.
        setUpListUi();
    }

    private void runEnterAnimation(int duration) {
        //Catch all pivot positions to 0 for image transition
        mTransitionImage.setPivotX(0);
        mTransitionImage.setPivotY(0);
        //Actually start the animations
        mTransitionImage.animate().x(mActionbarView.getX()).y(mActionbarView.getY())
                .scaleX(mWidthScale).scaleY(mHeightScale).setDuration(duration)
                .setInterpolator(sDecelerator).start();
        mFakeActionbar.animate().alpha(1.0f).setDuration(duration);
        // Delayed by the full duration so the list fades in only after the image has landed.
        mTransitionImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setAlpha(0f);
                mListView.setVisibility(View.VISIBLE);
                mListView.animate().alpha(1.0f);
            }
        }, duration);
    }

    /**
     * Same end state as runEnterAnimation, applied instantly for recreated fragments.
     */
    private void skipEnterAnimation() {
        //Catch all pivot positions to 0 for image transition
        mTransitionImage.setPivotX(0);
        mTransitionImage.setPivotY(0);
        mTransitionImage.setX(mActionbarView.getX());
        mTransitionImage.setY(mActionbarView.getY());
        mTransitionImage.setScaleX(mWidthScale);
        mTransitionImage.setScaleY(mHeightScale);
        mFakeActionbar.setAlpha(1.0f);
        mListView.setAlpha(1.0f);
        mListView.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles a section between full and half opacity; dimming also scrolls toward the next
     * section.
     */
    private void onSectionClick(AdapterView<?> parent, View view, int position, long id) {
        final ChappletSectionsAdapter.Holder holder = (ChappletSectionsAdapter.Holder) view.getTag();
        // The footer occupies position getCount(), so clicks on it are ignored.
        if (position != mChappletSectionsAdapter.getCount()) {
            if (holder.text.getAlpha() == 1f) {
                holder.text.animate().alpha(0.5f).setDuration(ANIMATION_TIME);
                // Alpha is also written to the section so getView restores it when the row is
                // rebound.
                mChappletSectionsAdapter.getItem(position).setAlpha(0.5f);
                //Scroll to the next list item!
                mListView.smoothScrollToPosition(position + 1);
            } else {
                holder.text.animate().alpha(1.0f).setDuration(ANIMATION_TIME);
                mChappletSectionsAdapter.getItem(position).setAlpha(1.0f);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
        // Must be looked up here, once the activity's views exist; both animation paths read its
        // position.
        mActionbarView = getActivity().findViewById(android.R.id.home);
        // Skipped when there are no sections, leaving the scales at 0 and the action bar
        // untouched.
        if (mChappletSectionsAdapter != null && !mChappletSectionsAdapter.isEmpty()) {
            //The action bar color comes from the first section
            int color = mChappletSectionsAdapter.getItem(0).getColorSecondary();

            //Pull the full sized image into a specific height for being the actionbar
            mWidthScale = (float) ((BaseActivity) getActivity()).getActionBarHeight() / getArguments().getInt(ARG_WIDTH);
            //Keep the aspect ratio
            mHeightScale = mWidthScale;
            Log.d(TAG, "Going to rescale to: " + mHeightScale);
            //Make it transparent so that it looks like we have actionbar
            getActivity().getActionBar().setIcon(R.drawable.ic_trans);
            mFakeActionbar.setBackgroundColor(color);
        }
        // Only run the animation if we're coming from the parent activity, not if
        // we're recreated automatically by the window manager (e.g., device rotation)
        final ViewTreeObserver observer = mTransitionImage.getViewTreeObserver();
        // Runs just before the first draw, when the image has been laid out, and then removes
        // itself so it fires once.
        observer.addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // Remove ourselves as a OnPreDrawListener
                        mTransitionImage.getViewTreeObserver().removeOnPreDrawListener(this);

                        int[] screenLocation = new int[2];
                        mTransitionImage.getLocationOnScreen(screenLocation);
                        // Moves the image to the caller-supplied position so the transition starts
                        // where the source image was.
                        mTransitionImage.setTranslationX(getArguments().getInt(ARG_LEFT));
                        mTransitionImage.setTranslationY(getArguments().getInt(ARG_TOP));

                        // Posted so the starting translation takes effect before the animation
                        // reads positions.
                        mTransitionImage.post(new Runnable() {
                            @Override
                            public void run() {
                                // A null saved state means a fresh entry, so animate; otherwise
                                // restore the final layout directly.
                                if (savedInstanceState == null) {
                                    runEnterAnimation(ANIMATION_TIME);
                                } else {
                                    skipEnterAnimation();
                                }
                            }
                        });
                        // Returning true lets this frame draw normally.
                        return true;
                    }
                });
        //Set up the adapter here since we actually have our layout created
        mListView.setAdapter(mChappletSectionsAdapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the same section objects, including their alpha, that the adapter displays.
        outState.putParcelableArrayList(EXTRA_SECTIONS, mSections);
    }

    private void setUpListUi() {
        // Either a null or an empty restored list triggers a fresh parse.
        if (mSections == null || mSections.size() <= 0) {
            loadSectionsFromJSON(mChapplet.getRawId());
        }
        mChappletSectionsAdapter = new ChappletSectionsAdapter(getActivity(), mSections);
        View footerView = getActivity().getLayoutInflater().inflate(R.layout.item_footer, null, false);
        AnimatedPathView animatedPathView = footerView.findViewById(R.id.amen);
        // Footer colors come from the first section, so at least one section is assumed here.
        animatedPathView.setFillColor(mChappletSectionsAdapter.getItem(0).getColorPrimary());
        animatedPathView.setStrokeColor(mChappletSectionsAdapter.getItem(0).getColorSecondary());
        // Added before the adapter is attached in onActivityCreated, which older ListView versions
        // require.
        mListView.addFooterView(footerView);
    }

    private void loadSectionsFromJSON(int raw) {
        //Load the text for this particular chapplet
        mSections = new ArrayList<ChappletSection>();
        try {
            JSONArray sectionsArray = new JSONArray(getJSONFromRaw(raw));
            for (int i = 0; i < sectionsArray.length(); i++) {
                mSections.add(ChappletSection.fromJSON(sectionsArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole raw resource as UTF-8 in 1024-character chunks; on an I/O error it returns
     * whatever text was read before the failure.
     */
    private String getJSONFromRaw(int resource) {
        InputStream is = getResources().openRawResource(resource);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
            is.close();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return writer.toString();
    }

    /**
     * Binds sections to rows with a view holder and animates rows that appear while scrolling
     * down.
     */
    private static class ChappletSectionsAdapter extends BaseAdapter {

        private Activity mActivity;
        private ArrayList<ChappletSection> mEntries;
        /**
         * Position of the last bound row; starting at -1 makes every row of the first pass
         * animate.
         */
        private int mLastPosition = -1;

        public ChappletSectionsAdapter(Activity activity, ArrayList<ChappletSection> arrayList) {
            this.mActivity = activity;
            this.mEntries = arrayList;
        }

        @Override
        public ChappletSection getItem(int position) {
            return mEntries.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id since sections carry no identifier here.
            return position;
        }

        @Override
        public int getCount() {
            return mEntries.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Recycled rows reuse the Holder stored in their tag and skip the view lookups.
            if (convertView != null) {
                holder = (Holder) convertView.getTag();
            } else {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.item_chapplet_section, parent, false);
                holder = new Holder();
                holder.text = convertView.findViewById(R.id.section_text);
                holder.beadView = convertView.findViewById(R.id.section_bead);
                convertView.setTag(holder);
            }
            final ChappletSection section = getItem(position);
            holder.text.setText(section.getText());

            // MULTIPLY tints the row background with the section's primary color.
            holder.text.getBackground().setColorFilter(section.getColorPrimary(), PorterDuff.Mode.MULTIPLY);
            // A one-section list gets FIRST because this branch is checked before the LAST test.
            if (position == 0) {
                holder.beadView.setType(BeadView.BeadType.FIRST);
            } else if (position == mEntries.size() - 1) {
                holder.beadView.setType(BeadView.BeadType.LAST);
            } else {
                holder.beadView.setType(BeadView.BeadType.MIDDLE);
            }
            // A resource of -1 marks a section without an icon; a transparent drawable clears any
            // icon left from a recycled row.
            if (section.getResource() != -1) {
                holder.beadView.setImageResource(section.getResource());
                holder.beadView.getDrawable().setColorFilter(section.getColorSecondary(), PorterDuff.Mode.MULTIPLY);
            } else {
                holder.beadView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            // Only rows bound past the last position animate, e.g. binding 5 after 4 animates but
            // 3 after 4 (scrolling up) does not.
            if (position > mLastPosition) {
                Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.up_from_bottom);
                holder.text.startAnimation(animation);
            }
            // Reapplies the stored dim state, since the view may be recycled from a row with
            // different alpha.
            holder.text.setAlpha(section.getAlpha());
            mLastPosition = position;
            return convertView;
        }

        /**
         * Cached child views for one row, kept in the row's tag.
         */
        private class Holder {
            TextView text;
            BeadView beadView;
        }
    }

}
