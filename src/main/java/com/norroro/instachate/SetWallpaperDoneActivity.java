/*
 * Displays the photo item passed in the launching intent as a collapsing-toolbar header image with
 * its title, plus a button that closes the screen. onCreate finds the views, reads the item, fills
 * the header and then either hides the banner area or builds an ad into it. The lifecycle
 * overrides forward resume, pause and destroy to the ad view whenever one was created. Custom
 * slide and fade transitions are applied on entry and again on exit.
 */
package com.norroro.instachate;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.norroro.instachate.model.BgrPhotoItem;
import com.norroro.instachate.model.Images;
import com.squareup.picasso.Picasso;

public class SetWallpaperDoneActivity extends AppCompatActivity {

    BgrPhotoItem bgrPhotoItem;

    Toolbar toolbar;
    CollapsingToolbarLayout collapsing;
    ImageView header;

    LinearLayout layoutBanner;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter transition is requested before the activity content is created; finish() plays
        // the matching reverse animation.
        overridePendingTransition(R.anim.slide_in_right, R.anim.fade_back);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wallpaper_done);

        init();

        TrackerScreen.open(this, "SetWallpaperDoneActivity");

        //Toolbar
        toolbar.setNavigationIcon(R.drawable.nav_back);
        setSupportActionBar(toolbar);

        bgrPhotoItem = getIntent().getParcelableExtra("bgr.photo.item.index");

        // Without an item the activity closes before the header or ad is set up, so mAdView stays
        // null and the lifecycle guards skip it.
        if (bgrPhotoItem == null) {
            finish();
            return;
        }

        collapsing.setTitle(bgrPhotoItem.getTitle());
        // A transparent expanded title hides the text over the large image, so it only appears in
        // white once the toolbar collapses.
        collapsing.setExpandedTitleColor(getResources().getColor(R.color.transparent));
        collapsing.setCollapsedTitleTextColor(getResources().getColor(R.color.white));

        updateHeaders();

        findViewById(R.id.doneButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (!ApplicationLoader.isShowAds) {
            layoutBanner.setVisibility(View.GONE);
        } else {
            addBanner();
        }

    }

    void init() {
        toolbar = findViewById(R.id.toolbar);
        collapsing = findViewById(R.id.collapsing);
        header = findViewById(R.id.header);
        layoutBanner = findViewById(R.id.layoutBanner);
    }

    void updateHeaders() {
        if (bgrPhotoItem != null) {

            // The full "image" entry is preferred, falling back to "preview"; if neither exists
            // the header stays empty.
            Images images = bgrPhotoItem.getImagesHashMap().get("image");

            if (images == null) {
                images = bgrPhotoItem.getImagesHashMap().get("preview");
            }

            if (images != null) {

                // Picasso fetches the image asynchronously, resizing it to the device width by 320
                // dp and center-cropping it to fill the header.
                Picasso.with(this)
                        .load(images.getUrl())
                        .resize(AppDevice.getDeviceWidth(), AppDevice.dp(320))
                        .centerCrop()
                        .into(header);

            }
        }
    }

    /**
     * The banner is created in code, added to the container and made visible before loadAd, so the
     * ad has a place in the layout when it arrives.
     */
    void addBanner() {
        mAdView = new AdView(this);
        mAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdListener(new ToastAdListener(this));
        layoutBanner.addView(mAdView);
        layoutBanner.setVisibility(View.VISIBLE);
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers both the no-ads case and the early finish, where no banner was
        // ever built.
        if (mAdView != null)
            mAdView.resume();
    }

    /**
     * Called when leaving the activity
     */
    @Override
    public void onPause() {
        if (mAdView != null)
            mAdView.pause();
        super.onPause();
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        if (mAdView != null)
            mAdView.destroy();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The exit transition is set after super.finish() so it replaces the default close
        // animation.
        super.finish();
        overridePendingTransition(R.anim.fade_forward, R.anim.slide_out_right);
    }
}
