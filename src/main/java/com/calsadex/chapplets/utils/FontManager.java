/*
 * Loads typefaces from the app's "fonts/" assets and keeps each in a static table keyed by file
 * name, so later calls reuse the same Typeface.
 */
package com.calsadex.chapplets.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontManager {

    private static final String PATH_BASE = "fonts/";
    private static Hashtable<String, Typeface> mFontCache = new Hashtable<String, Typeface>();

    public static Typeface getTypeface(Context c, String fontName) {
        if (mFontCache == null) mFontCache = new Hashtable<String, Typeface>();
        Typeface typeface;
        if (mFontCache.containsKey(fontName)) {
            typeface =  mFontCache.get(fontName);
        } else {
            try {
                Typeface font = Typeface.createFromAsset(c.getAssets(), PATH_BASE + fontName);
                mFontCache.put(fontName, font);
                typeface = font;
            }catch (RuntimeException e) {
                // A failed load returns null and caches nothing, so each later call for that name
                // tries the asset again.
                e.printStackTrace();
                return null;
            }
        }
        return typeface;
    }

}
