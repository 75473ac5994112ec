/*
 * Empty base class for the app's platform fragments, adding no behavior of its own.
 */
package com.calsadex.chapplets.fragments;

import android.app.Fragment;

public class BaseFragment extends Fragment {
}
