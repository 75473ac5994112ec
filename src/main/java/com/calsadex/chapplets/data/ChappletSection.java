/*
 * Describes one section of a chapplet: text, a drawable id, two packed ARGB colours, and an alpha.
 * fromJSON reads the four FIELD_* keys. It turns the resource name into a drawable id through
 * getResourceFromString and parses both colour strings with Color.parseColor. Alpha never comes
 * from JSON: it starts at 1 and changes only through setAlpha. Parcelling carries all five fields,
 * including alpha.
 */
package com.calsadex.chapplets.data;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.calsadex.chapplets.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ChappletSection implements Parcelable {

    public static final String FIELD_RESOURCE = "resource";
    public static final String FIELD_TEXT = "text";
    public static final String FIELD_PRIMARY_COLOR = "primaryColor";
    public static final String FIELD_SECONDARY_COLOR = "secondaryColor";

    public static final String RES_NONE = "none";
    public static final String RES_BEAD_SMALL = "bead";
    public static final String RES_BEAD_MEDIUM = "bead_medium";
    public static final String RES_BEAD_LARGE = "bead_large";
    public static final String RES_CROSS = "cross";

    private String mText;
    private int mResource;
    private int mColorPrimary;
    private int mColorSecondary;
    /**
     * Only the constructor default and setAlpha assign this outside of unparcelling.
     */
    private float mAlpha;

    public ChappletSection(String text, int resource, int colorPrimary, int colorSecondary) {
        mText = text;
        mResource = resource;
        mColorPrimary = colorPrimary;
        mColorSecondary = colorSecondary;
        mAlpha = 1f;
    }

    /**
     * JSONObject.getString throws JSONException when a key is absent, so a missing field logs a
     * stack trace and returns null. Callers get either a full section or null. An
     * IllegalArgumentException from Color.parseColor is not caught here and propagates to the
     * caller.
     */
    public static ChappletSection fromJSON(JSONObject section) {
        try {
            return new ChappletSection(section.getString(FIELD_TEXT),
                    getResourceFromString(section.getString(FIELD_RESOURCE)),
                    Color.parseColor(section.getString(FIELD_PRIMARY_COLOR)),
                    Color.parseColor(section.getString(FIELD_SECONDARY_COLOR))
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getText() {
        return mText;
    }

    public int getResource() {
        return mResource;
    }

    public int getColorPrimary() {
        return mColorPrimary;
    }

    public int getColorSecondary() {
        return mColorSecondary;
    }

    public float getAlpha() {
        return mAlpha;
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    /**
     * Uses plain string equality, so matching is case-sensitive. For example, "bead_medium" gives
     * R.drawable.bead_medium. RES_NONE ("none") and any unrecognised name fall through to -1,
     * which is not a valid drawable id.
     */
    public static int getResourceFromString(String resource) {
        if (resource.equals(RES_BEAD_SMALL)) {
            return R.drawable.bead_small;
        } else if (resource.equals(RES_BEAD_MEDIUM)) {
            return R.drawable.bead_medium;
        } else if (resource.equals(RES_BEAD_LARGE)) {
            return R.drawable.bead_large;
        } else if (resource.equals(RES_CROSS)) {
            return R.drawable.ic_cross;
        } else {
            return -1;
        }
    }

    /**
     * Reads text, resource, both colours and then alpha, in the exact order writeToParcel writes
     * them. Because alpha travels too, an unparcelled copy keeps any value set through setAlpha.
     */
    protected ChappletSection(Parcel in) {
        mText = in.readString();
        mResource = in.readInt();
        mColorPrimary = in.readInt();
        mColorSecondary = in.readInt();
        mAlpha = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mText);
        dest.writeInt(mResource);
        dest.writeInt(mColorPrimary);
        dest.writeInt(mColorSecondary);
        dest.writeFloat(mAlpha);
    }

    /**
     * The Parcelable machinery uses this to rebuild sections and section arrays from a Parcel.
     */
    public static final Creator<ChappletSection> CREATOR = new Creator<ChappletSection>() {
        @Override
        public ChappletSection createFromParcel(Parcel in) {
            return new ChappletSection(in);
        }

        @Override
        public ChappletSection[] newArray(int size) {
            return new ChappletSection[size];
        }
    };
}
