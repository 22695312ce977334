/*
 * Inflates item_photo for each cell and binds it by loading the photo's picture with Picasso at
 * half the screen width and 160 dp high, centre-cropped. The count and the items come straight
 * from the list passed in.
 */
package com.norroro.instachate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norroro.instachate.AppDevice;
import com.norroro.instachate.R;
import com.norroro.instachate.model.BgrPhotoItem;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid cells of photos, each showing its photo's picture. It holds the caller's list, so the
 * caller's changes show after notifyDataSetChanged.
 */
public class RecentPhotoAdapter extends RecyclerView.Adapter<RecentPhotoAdapter.ViewHolder> {

    List<BgrPhotoItem> bgrPhotoItems;
    Context context;

    public RecentPhotoAdapter(List<BgrPhotoItem> bgrPhotoItems, Context context) {
        this.bgrPhotoItems = bgrPhotoItems;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the cell the grid's layout params without adding it;
        // RecyclerView adds it itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Example: a 1080 px wide screen at density 3 gives 540 by 480 px, and centerCrop fills
        // that box and trims the overflow. Picasso cancels an earlier load into a reused
        // ImageView.
        Picasso.with(context)
                .load(bgrPhotoItems.get(position).getImages().getUrl())
                .resize(AppDevice.getDeviceWidth() / 2, AppDevice.dp(160))
                .centerCrop()
                .into(holder.photo);
    }

    @Override
    public int getItemCount() {
        return bgrPhotoItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView photo;

        ViewHolder(View itemView) {
            super(itemView);
            // The layout's root must be an ImageView, or this cast fails.
            photo = (ImageView) itemView;
        }
    }
}
