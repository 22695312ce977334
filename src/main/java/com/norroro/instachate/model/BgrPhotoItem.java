/*
 * Gson fills the title and a map from picture kind to Images, and getImages picks the one to show.
 * The item parcels itself, title first and then the map, so it can travel in intents such as
 * PhotoItemActivity's.
 */
package com.norroro.instachate.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * A photo: its title and its pictures by kind ("image", "preview").
 */
public class BgrPhotoItem implements Parcelable {

    String title;

    @SerializedName("images")
    HashMap<String, Images> imagesHashMap;

    public String getTitle() {
        return title;
    }

    public HashMap<String, Images> getImagesHashMap() {
        return imagesHashMap;
    }

    /**
     * The picture to show: "image", else "preview".
     */
    public Images getImages() {
        // Example: with image and preview both present this gives image, with only preview it
        // gives preview, and with neither it gives null.
        Images images = imagesHashMap.get("image");
        return images != null ? images : imagesHashMap.get("preview");
    }

    protected BgrPhotoItem(Parcel in) {
        title = in.readString();
        // The class loader lets the Images values inside the map unparcel, and the order must
        // match writeToParcel.
        imagesHashMap = in.readHashMap(Images.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeMap(imagesHashMap);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BgrPhotoItem> CREATOR = new Creator<BgrPhotoItem>() {
        @Override
        public BgrPhotoItem createFromParcel(Parcel in) {
            return new BgrPhotoItem(in);
        }

        @Override
        public BgrPhotoItem[] newArray(int size) {
            return new BgrPhotoItem[size];
        }
    };
}
