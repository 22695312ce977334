/*
 * A category model that Gson fills from the JSON keys uuid, name and icon_360, and that travels
 * between screens as a parcel in intent extras. The parcel constructor reads the fields in exactly
 * the order writeToParcel writes them.
 */
package com.norroro.instachate.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category: the uuid that BgrApi asks for, its name and its icon.
 */
public class BgrCategoryItem implements Parcelable {

    String uuid;
    String name;
    Images icon_360;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public Images getIcon_360() {
        return icon_360;
    }

    protected BgrCategoryItem(Parcel in) {
        uuid = in.readString();
        name = in.readString();
        // The Images class loader lets the nested icon unparcel, and a null icon comes back as
        // null.
        icon_360 = in.readParcelable(Images.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(name);
        dest.writeParcelable(icon_360, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds items from a parcel when the intent extra is read back.
     */
    public static final Creator<BgrCategoryItem> CREATOR = new Creator<BgrCategoryItem>() {
        @Override
        public BgrCategoryItem createFromParcel(Parcel in) {
            return new BgrCategoryItem(in);
        }

        @Override
        public BgrCategoryItem[] newArray(int size) {
            return new BgrCategoryItem[size];
        }
    };
}
