/*
 * A picture reference that holds only its URL, filled by Gson from the url key. It is parcelable
 * so it can travel inside BgrPhotoItem's map and BgrCategoryItem's icon through intents.
 */
package com.norroro.instachate.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Images implements Parcelable {

    String url;

    public String getUrl() {
        return url;
    }

    protected Images(Parcel in) {
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Images> CREATOR = new Creator<Images>() {
        @Override
        public Images createFromParcel(Parcel in) {
            return new Images(in);
        }

        @Override
        public Images[] newArray(int size) {
            return new Images[size];
        }
    };
}
