/*
 * Pages through the shared static list with one ImageView per page, loaded by Picasso, and keeps
 * the title on the selected item. The wallpaper button runs SetWallpaper on the current page's
 * item. SetWallpaper loads the full picture off the main thread, sets it, and reports either
 * failure by toast or success by starting the next screen.
 */
package com.norroro.instachate;

import android.app.WallpaperManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.norroro.instachate.model.BgrPhotoItem;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One photo at a time from the list that the opening screen hands over in bgrPhotoItems, starting
 * at the tapped item's position; swiping moves between the items. "Set wallpaper" sets the shown
 * photo and then opens SetWallpaperDoneActivity with it.
 */
public class PhotoItemActivity extends AppCompatActivity {

    /**
     * Assigned by the opening screen before it starts this one, instead of being carried in the
     * intent; the pager reads its size and items directly.
     */
    public static List<BgrPhotoItem> bgrPhotoItems;

    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.slide_in_right, R.anim.fade_back);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_item);

        TrackerScreen.open(this, "PhotoItemActivity");

        // The extra under this key is the tapped item itself and only sets the first title; the
        // list and the position extra decide the pages.
        BgrPhotoItem bgrPhotoItem = getIntent().getParcelableExtra("bgr.photo.item.index");
        // Without either there is nothing to page through; finish also plays the exit animation.
        if (bgrPhotoItem == null || bgrPhotoItems == null) {
            finish();
            return;
        }
        setTitle(bgrPhotoItem.getTitle());

        pager = findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return bgrPhotoItems.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(PhotoItemActivity.this);
                // A height of 0 tells Picasso to keep the aspect ratio, so each picture spans the
                // screen width.
                Picasso.with(PhotoItemActivity.this).load(bgrPhotoItems.get(position).getImages().getUrl())
                        .resize(AppDevice.getDeviceWidth(), 0).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The page's key object is its ImageView, which matches what instantiateItem
                // returned and what isViewFromObject compares with ==.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTitle(bgrPhotoItems.get(position).getTitle());
            }
        });
        // Jumps straight to the tapped position without scrolling. The listener is added first, so
        // a jump to any page but 0 also sets that page's title.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0), false);

        findViewById(R.id.setWallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the item of the page shown at click time, not the one passed in the
                // intent.
                new SetWallpaper().execute(bgrPhotoItems.get(pager.getCurrentItem()));
            }
        });
    }

    /**
     * Loads the photo's picture, sets it as the wallpaper and opens SetWallpaperDoneActivity.
     */
    class SetWallpaper extends AsyncTask<BgrPhotoItem, Void, BgrPhotoItem> {

        @Override
        protected BgrPhotoItem doInBackground(BgrPhotoItem... params) {
            try {
                // Picasso's blocking get must run off the main thread. Any failure in loading or
                // setting, including a missing picture, yields null.
                WallpaperManager.getInstance(PhotoItemActivity.this)
                        .setBitmap(Picasso.with(PhotoItemActivity.this).load(params[0].getImages().getUrl()).get());
                // Returns the item rather than the bitmap, so onPostExecute can pass it on.
                return params[0];
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(BgrPhotoItem bgrPhotoItem) {
            // Runs on the main thread; null means the wallpaper was not set.
            if (bgrPhotoItem == null) {
                Toast.makeText(PhotoItemActivity.this, R.string.set_wallpaper_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(PhotoItemActivity.this, SetWallpaperDoneActivity.class);
            intent.putExtra("bgr.photo.item.index", bgrPhotoItem);
            startActivity(intent);
        }
    }

    @Override
    public void finish() {
        // Every finish, including the early one in onCreate, plays this exit in place of the
        // default one.
        super.finish();
        overridePendingTransition(R.anim.fade_forward, R.anim.slide_out_right);
    }
}
