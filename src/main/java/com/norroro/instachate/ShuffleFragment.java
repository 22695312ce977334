/*
 * Shows shuffled photos from the backend in a two-column grid with pull-to-refresh and endless
 * scrolling. Every request calls the same shuffle endpoint without a cursor, and one task class
 * covers both cases through its isStarted flag. With isStarted true, the task shows the refresh
 * spinner and replaces the list; with false, it appends to the list. The scroll listener, the
 * refresh callback and the task share isLoading and totalItemCount, so appending only starts after
 * a first load has filled totalItemCount and while no request is running. Tapping a cell hands the
 * list to PhotoItemActivity.
 */
package com.norroro.instachate;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norroro.instachate.adapter.PopularPhotoAdapter;
import com.norroro.instachate.model.BgrApi;
import com.norroro.instachate.model.BgrPhotoItem;
import com.norroro.instachate.model.BgrPhotoRecents;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ShuffleFragment extends Fragment {

    ArrayList<BgrPhotoItem> bgrPhotoItems;
    RecyclerListView gridView;
    GridLayoutManager gridLayoutManager;
    PopularPhotoAdapter qhdPhotoAdapter;

    SwipeRefreshLayout mSwipeRefreshLayout;

    boolean isLoading;

    /**
     * totalItemCount is only updated in onPostExecute, so it stays 0 until the first load
     * finishes.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Number of items left beyond the visible ones at which the next batch is requested.
     */
    int maxInvisibleItems = 8;

    boolean isFinished;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_categories, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The existing list survives a rebuilt view, and the new adapter is bound to the same
        // object.
        if (bgrPhotoItems == null) {
            bgrPhotoItems = new ArrayList<BgrPhotoItem>();
        }

        mSwipeRefreshLayout = getView().findViewById(R.id.swipeRefreshLayout);
        gridView = getView().findViewById(R.id.categories);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridView.setLayoutManager(gridLayoutManager);
        gridView.setHasFixedSize(true);
        gridView.setItemAnimator(new DefaultItemAnimator());
        gridView.setOnItemClickListener(new RecyclerListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                BgrPhotoItem qhdPhotoItem = bgrPhotoItems.get(position);
                // The list object itself is shared through a static field; the intent carries only
                // the tapped item and its position.
                PhotoItemActivity.bgrPhotoItems = bgrPhotoItems;
                Intent intent = new Intent(getActivity(), PhotoItemActivity.class);
                intent.putExtra("bgr.photo.item.index", qhdPhotoItem);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        qhdPhotoAdapter = new PopularPhotoAdapter(bgrPhotoItems, getActivity());
        gridView.setAdapter(qhdPhotoAdapter);

        gridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Unlike the recent grid, no cursor is required, because each shuffle request
                // fetches an independent batch.
                if (!isLoading && !isFinished && totalItemCount != 0) {
                    visibleItemCount = gridLayoutManager.getChildCount();
                    pastVisiblesItems = gridLayoutManager.findFirstVisibleItemPosition();
                    // Example: 4 visible + first position 12 + 8 = 24 > 22 loaded, so another
                    // batch is appended; with 40 loaded nothing happens.
                    if (visibleItemCount + pastVisiblesItems + maxInvisibleItems > totalItemCount) {
                        if (!NetworkUtils.isConnected(getActivity())) {
                            Snackbar.make(getView(), "Please check your internet connection.", Snackbar.LENGTH_SHORT).show();
                            // No task starts offline, so the check repeats on the next scroll.
                            isLoading = false;
                        } else {
                            // false means the batch is appended and the refresh spinner is not
                            // shown for scroll loads.
                            new LoadListPhotos(false).execute();
                        }
                    }
                }
            }
        });

        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.gplus_colors));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!NetworkUtils.isConnected(getActivity())) {
                    Snackbar.make(getView(), "Refresh failed! Please check your internet connection.", Snackbar.LENGTH_SHORT).show();
                } else {
                    new LoadListPhotos(true).execute();
                }
            }
        });

        // Only an empty list triggers the first load, with isStarted true so the spinner shows.
        if (bgrPhotoItems.isEmpty()) {
            new LoadListPhotos(true).execute();
        }
    }

    class LoadListPhotos extends AsyncTask<Void, Void, List<BgrPhotoItem>> {

        /**
         * True for the initial load and pull-to-refresh, which replace the list; false for scroll
         * loads, which append.
         */
        boolean isStarted;

        public LoadListPhotos(boolean isStarted) {
            this.isStarted = isStarted;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the UI thread before the request, so further scroll events are ignored until
            // onPostExecute clears it.
            isLoading = true;
            if (isStarted) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        protected List<BgrPhotoItem> doInBackground(Void... params) {
            List<BgrPhotoItem> bgrPhotoItems = null;

            try {

                Call<BgrPhotoRecents> bgrPhotosCall = BgrApi.getBgrService().listShufflePhotos();

                if (bgrPhotosCall != null) {

                    BgrPhotoRecents bgrPhotos = bgrPhotosCall.execute().body();
                    if (bgrPhotos != null && bgrPhotos.getBgrPhotoItems() != null &&
                            !bgrPhotos.getBgrPhotoItems().isEmpty()) {
                        bgrPhotoItems = bgrPhotos.getBgrPhotoItems();
                    }
                }
            } catch (Exception e) {
                // On failure null is returned, and onPostExecute then leaves the list unchanged.
                Log.e("BGR", "Shuffle failed", e);
            }

            return bgrPhotoItems;
        }

        @Override
        protected void onPostExecute(List<BgrPhotoItem> bgrPhotoItems) {
            isLoading = false;

            if (bgrPhotoItems != null && !bgrPhotoItems.isEmpty()) {
                Log.e("BGR", "Size: " + bgrPhotoItems.size());
                if (isStarted) {
                    // Clearing happens only after a non-empty batch has arrived, so a failed
                    // refresh keeps the current items.
                    ShuffleFragment.this.bgrPhotoItems.clear();
                }
                // Appended batches can repeat photos already shown, because nothing here filters
                // items already in the list.
                ShuffleFragment.this.bgrPhotoItems.addAll(bgrPhotoItems);
                ShuffleFragment.this.qhdPhotoAdapter.notifyDataSetChanged();

            } else {
                if (getView() != null && !NetworkUtils.isConnected(getActivity())) {
                    Snackbar.make(getView(), "Please check your internet connection.", Snackbar.LENGTH_SHORT).show();
                }
            }
            // Recomputed after success or failure so the scroll threshold matches the adapter's
            // contents.
            totalItemCount = ShuffleFragment.this.bgrPhotoItems.size();
            // Called for every load, which also covers the scroll case where the spinner was never
            // shown.
            mSwipeRefreshLayout.setRefreshing(false);

            super.onPostExecute(bgrPhotoItems);
        }
    }
}
