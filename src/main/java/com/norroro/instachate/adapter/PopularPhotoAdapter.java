/*
 * Adds nothing to RecentPhotoAdapter, so the shuffle grid binds, sizes and counts its cells
 * exactly as the recent grid does.
 */
package com.norroro.instachate.adapter;

import android.content.Context;

import com.norroro.instachate.model.BgrPhotoItem;

import java.util.List;

/**
 * The shuffled grid's cells: the same cells as RecentPhotoAdapter.
 */
public class PopularPhotoAdapter extends RecentPhotoAdapter {

    public PopularPhotoAdapter(List<BgrPhotoItem> bgrPhotoItems, Context context) {
        super(bgrPhotoItems, context);
    }
}
