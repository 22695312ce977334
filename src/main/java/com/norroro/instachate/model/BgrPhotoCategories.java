/*
 * Gson fills the inherited next link and photos, plus the headers list from the headers key of a
 * category response.
 */
package com.norroro.instachate.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a category's photos, with the category's headers.
 */
public class BgrPhotoCategories extends BgrPhotoRecents {

    @SerializedName("headers")
    List<BgrPhotoCategoryHeaders> bgrHeaderses;

    public List<BgrPhotoCategoryHeaders> getBgrHeaderses() {
        return bgrHeaderses;
    }
}
