/*
 * Shows a two-column photo grid for one category passed in the intent, with a header image,
 * pull-to-refresh and endless scrolling. onCreate wires the views and starts
 * LoadListPhotoCategories, which replaces the list, picks the header and records the paging cursor
 * last_pos. When scrolling nears the end, LoadListNextPhotoCategories fetches the page after
 * last_pos and appends it. Both tasks share isLoading, isFinished, last_pos and totalItemCount
 * with the scroll listener, which uses these fields to avoid overlapping or pointless requests.
 * Each open increments a per-screen counter, and an interstitial ad is requested on every fifth
 * open.
 */
package com.norroro.instachate;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.norroro.instachate.adapter.RecentPhotoAdapter;
import com.norroro.instachate.model.BgrApi;
import com.norroro.instachate.model.BgrCategoryItem;
import com.norroro.instachate.model.BgrPhotoCategories;
import com.norroro.instachate.model.BgrPhotoCategoryHeaders;
import com.norroro.instachate.model.BgrPhotoItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class CategoryDetailsActivity extends AppCompatActivity {

    Toolbar toolbar;
    ImageView header, avatar;
    CollapsingToolbarLayout collapsing;
    BgrCategoryItem bgrCategoryItem;
    SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerListView recyclerView;
    ArrayList<BgrPhotoItem> bgrPhotoItems;
    GridLayoutManager gridLayoutManager;
    /**
     * How many items beyond the visible ones may remain before the next page is fetched.
     */
    int maxInvisibleItems;
    InterstitialAd mInterstitial;

    RecentPhotoAdapter photoAdapter;
    /**
     * Paging cursor read from the response's next link; empty stops further paging in the scroll
     * listener.
     */
    String last_pos;
    boolean isFinished, isLoading;
    /**
     * totalItemCount stays 0 until the first load finishes, which keeps the scroll listener from
     * paging too early.
     */
    int totalItemCount, visibleItemCount, pastVisiblesItems;
    BgrPhotoCategoryHeaders qhdHeaders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Entry animation; finish plays the mirrored exit animation.
        overridePendingTransition(R.anim.slide_in_right, R.anim.fade_back);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_details);

        setups();

        TrackerScreen.open(CategoryDetailsActivity.this, "CategoryDetailsActivity");

        toolbar.setNavigationIcon(R.drawable.nav_back);
        setSupportActionBar(toolbar);
        //get data
        bgrCategoryItem = getIntent().getParcelableExtra("index.key.category.item");
        // Without the category extra there is nothing to show; the return avoids dereferencing
        // null below.
        if (bgrCategoryItem == null) {
            finish();
            return;
        }
        if (bgrPhotoItems == null) {
            bgrPhotoItems = new ArrayList<>();
        }

        Picasso.with(this).load(bgrCategoryItem.getIcon_360().getUrl()).resize(AppDevice.dp(80), AppDevice.dp(80)).centerCrop().transform(new CircleTransform()).into(avatar);

        toolbar.setTitle(bgrCategoryItem.getName());
        collapsing.setTitle(bgrCategoryItem.getName());
        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        maxInvisibleItems = 8;
        photoAdapter = new RecentPhotoAdapter(bgrPhotoItems, this);
        recyclerView.setAdapter(photoAdapter);

        recyclerView.setOnItemClickListener(new RecyclerListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                BgrPhotoItem qhdPhotoItem = bgrPhotoItems.get(position);
                // The whole list is handed over through a static field, while the intent carries
                // only the tapped item and its position.
                PhotoItemActivity.bgrPhotoItems = bgrPhotoItems;
                Intent intent = new Intent(CategoryDetailsActivity.this, PhotoItemActivity.class);
                intent.putExtra("bgr.photo.item.index", qhdPhotoItem);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pages only when no load is running, the end has not been reached, the first page
                // has arrived and a cursor exists.
                if (!isLoading && !isFinished && totalItemCount != 0 && !TextUtils.isEmpty(last_pos)) {
                    visibleItemCount = gridLayoutManager.getChildCount();
                    pastVisiblesItems = gridLayoutManager.findFirstVisibleItemPosition();
                    // For example, 6 visible items starting at position 10, plus 8, gives 24,
                    // which is more than 20 loaded items, so the next page is fetched.
                    if ((visibleItemCount + pastVisiblesItems + maxInvisibleItems) > totalItemCount) {
                        if (!NetworkUtils.isConnected(CategoryDetailsActivity.this)) {
                            // Offline: nothing is started and isLoading stays false, so a later
                            // scroll tries again.
                            isLoading = false;
                        } else {
                            // execute runs onPreExecute synchronously on this thread, which sets
                            // isLoading right away so further scroll events do not start a second
                            // task.
                            new LoadListNextPhotoCategories().execute();
                        }
                    }
                }
            }
        });

        new LoadListPhotoCategories().execute();

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.gplus_colors));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!NetworkUtils.isConnected(CategoryDetailsActivity.this)) {
                    Snackbar.make(findViewById(R.id.root), "Refresh failed! Please check your internet connection.", Snackbar.LENGTH_SHORT).show();
                } else {
                    // A refresh reloads the first page; its result replaces the list and sets
                    // isFinished back to false.
                    new LoadListPhotoCategories().execute();
                }
            }
        });
        int progressViewStart;
        int progressViewEnd;

        int actionBarSize = AppDevice.dp(48);
        TypedValue tv = new TypedValue();
        // Keeps the 48dp fallback when the theme does not resolve actionBarSize.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        // Places the refresh spinner just below the collapsed toolbar; for example, a 256px header
        // and a 56px bar give a start of 200 and an end of 284.
        progressViewStart = getResources().getDimensionPixelSize(R.dimen.appbar_height_header) - actionBarSize;
        progressViewEnd = progressViewStart + (int) (actionBarSize * 1.5f);

        mSwipeRefreshLayout.setProgressViewOffset(true, progressViewStart, progressViewEnd);

        // Incrementing before the read means the first open counts as 1.
        AppPreferences.INSTANCE.increaseOpenApps(AppPreferences.CATEGORY);

        //load interstitial ad
        initInterstitialAd();

        int countOpen = AppPreferences.INSTANCE.getCountOpenApps(AppPreferences.CATEGORY);
        // With count 5, an ad is requested on opens 5, 10, 15 and so on.
        showInterAds(countOpen, 5);
    }

    void setups() {
        toolbar = findViewById(R.id.toolbar);
        collapsing = findViewById(R.id.collapsing);
        header = findViewById(R.id.header);
        avatar = findViewById(R.id.avatar);
        recyclerView = findViewById(R.id.photos);
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
    }

    void updateHeaders() {
        // qhdHeaders is set only when a first-page response included at least one header.
        if (qhdHeaders != null) {
            Picasso.with(CategoryDetailsActivity.this).load(qhdHeaders.getBackground().getUrl()).resize(AppDevice.getDeviceWidth(), getResources().getDimensionPixelSize(R.dimen.appbar_height_header)).centerCrop().into(header);
        }
    }

    class LoadListPhotoCategories extends AsyncTask<Void, Void, List<BgrPhotoItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Blocks scroll paging while the first page is reloading.
            isLoading = true;
            // Posted to the view's message queue, so it runs on the main thread after the current
            // work.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });
        }

        @Override
        protected List<BgrPhotoItem> doInBackground(Void... params) {
            // list stays null on any failure; exceptions are swallowed, so onPostExecute sees
            // null.
            List<BgrPhotoItem> list = null;
            try {
                Call<BgrPhotoCategories> bgrPhotoCategoriesCall = BgrApi.getBgrService().listPhotoByCategories(bgrCategoryItem.getUuid());
                if (bgrPhotoCategoriesCall != null) {
                    BgrPhotoCategories bgrPhotoCategories = bgrPhotoCategoriesCall.execute().body();
                    if (bgrPhotoCategories != null) {
                        if (bgrPhotoCategories.getBgrHeaderses() != null && !bgrPhotoCategories.getBgrHeaderses().isEmpty()) {
                            // Only the first header entry is used.
                            qhdHeaders = bgrPhotoCategories.getBgrHeaderses().get(0);
                        }
                        // The "" default means a response without a last_pos value leaves the
                        // cursor empty, which stops paging.
                        last_pos = Utilities.decodeUrl(bgrPhotoCategories.getNext()).getString("last_pos", "");
                        // A successful first-page response re-enables paging after an earlier end.
                        isFinished = false;
                        if (bgrPhotoCategories.getBgrPhotoItems() != null && !bgrPhotoCategories.getBgrPhotoItems().isEmpty()) {
                            list = bgrPhotoCategories.getBgrPhotoItems();
                        }
                    }
                }
            } catch (Exception e) {
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<BgrPhotoItem> result) {
            isLoading = false;
            updateHeaders();
            // A null or empty result keeps the current items; the snackbar appears only when the
            // device is offline.
            if (result != null && !result.isEmpty()) {
                bgrPhotoItems.clear();
                bgrPhotoItems.addAll(result);
                photoAdapter.notifyDataSetChanged();
            } else {
                if (!NetworkUtils.isConnected(CategoryDetailsActivity.this)) {
                    Snackbar.make(findViewById(R.id.root), "Please check your internet connection.", Snackbar.LENGTH_SHORT).show();
                }
            }
            // Updated in every case, so the scroll listener compares against the real item count.
            totalItemCount = bgrPhotoItems.size();

            // Stops the spinner whether or not the load succeeded.
            mSwipeRefreshLayout.setRefreshing(false);
            super.onPostExecute(result);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void initInterstitialAd() {
        // Creating the ad sends no request; loadAd in showInterAds does, and the listener shows
        // the ad as soon as it loads.
        mInterstitial = new InterstitialAd(CategoryDetailsActivity.this);
        mInterstitial.setAdUnitId(Constant.ADMOB_INTER);
        mInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mInterstitial.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });
    }

    void showInterAds(int times, int count) {
        // times > 0 excludes 0, which would otherwise pass the modulo test.
        if (ApplicationLoader.isShowAds && times > 0 && (times % count) == 0 && mInterstitial != null) {
            mInterstitial.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_forward, R.anim.slide_out_right);
    }

    /**
     * Loads the next page and appends it. An empty response, an empty item list or a null call
     * sets isFinished, which stops paging until a refresh. An exception does not set it.
     */
    class LoadListNextPhotoCategories extends AsyncTask<Void, Void, List<BgrPhotoItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Next-page loads show no spinner; they only set the flag that blocks overlapping
            // requests.
            isLoading = true;
        }

        @Override
        protected List<BgrPhotoItem> doInBackground(Void... params) {
            List<BgrPhotoItem> list = null;
            try {
                Call<BgrPhotoCategories> bgrPhotoCategoriesCall = BgrApi.getBgrService().listNextPhotoByCategories(bgrCategoryItem.getUuid(), last_pos);
                if (bgrPhotoCategoriesCall != null) {
                    BgrPhotoCategories bgrPhotoCategories = bgrPhotoCategoriesCall.execute().body();
                    if (bgrPhotoCategories != null) {
                        // The cursor is updated even when the page has no items.
                        last_pos = Utilities.decodeUrl(bgrPhotoCategories.getNext()).getString("last_pos", "");
                        if (bgrPhotoCategories.getBgrPhotoItems() != null && !bgrPhotoCategories.getBgrPhotoItems().isEmpty()) {
                            list = bgrPhotoCategories.getBgrPhotoItems();
                        } else {
                            isFinished = true;
                        }
                    } else {
                        isFinished = true;
                    }
                } else {
                    isFinished = true;
                }
            } catch (Exception e) {
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<BgrPhotoItem> result) {
            isLoading = false;
            if (result != null && !result.isEmpty()) {
                // Appends rather than replaces, so earlier pages stay in the grid.
                bgrPhotoItems.addAll(result);
                photoAdapter.notifyDataSetChanged();
            } else {
                if (!NetworkUtils.isConnected(CategoryDetailsActivity.this)) {

                }
            }
            // Refreshed so the next scroll threshold uses the grown list size.
            totalItemCount = bgrPhotoItems.size();
            super.onPostExecute(result);
        }
    }
}
