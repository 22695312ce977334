/*
 * Gson model of one page response, filled from the next and photos keys; a missing key leaves its
 * field null.
 */
package com.norroro.instachate.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of photos; next is the link to the page after it, absent on the last page.
 */
public class BgrPhotoRecents {

    String next;

    @SerializedName("photos")
    List<BgrPhotoItem> bgrPhotoItems;

    public String getNext() {
        return next;
    }

    public List<BgrPhotoItem> getBgrPhotoItems() {
        return bgrPhotoItems;
    }
}
