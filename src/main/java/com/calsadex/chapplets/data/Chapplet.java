/*
 * Holds a title and two integer resource ids, and makes them Parcelable so a Chapplet can be
 * passed through a Parcel. The parcel constructor reads the fields in the same order that
 * writeToParcel writes them.
 */
package com.calsadex.chapplets.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Chapplet implements Parcelable {

    private String mTitle;
    private int mDrawableId;
    private int mRawId;

    public Chapplet(String title, int drawableId, int rawId) {
        mTitle = title;
        mDrawableId = drawableId;
        mRawId = rawId;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getDrawableId() {
        return mDrawableId;
    }

    public int getRawId() {
        return mRawId;
    }

    /**
     * Reads a string, then two ints, matching the write order in writeToParcel. Reordering either
     * method alone would swap the drawable and raw ids, or misread the title.
     */
    protected Chapplet(Parcel in) {
        mTitle = in.readString();
        mDrawableId = in.readInt();
        mRawId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeInt(mDrawableId);
        dest.writeInt(mRawId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable machinery uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<Chapplet> CREATOR = new Creator<Chapplet>() {
        @Override
        public Chapplet createFromParcel(Parcel in) {
            return new Chapplet(in);
        }

        @Override
        public Chapplet[] newArray(int size) {
            return new Chapplet[size];
        }
    };
}
