/*
 * Shows recent photos from the backend in a two-column grid, with pull-to-refresh and paging
 * driven by a cursor. LoadListPhotos fetches the first page, replaces the list and stores the
 * cursor in last_pos. LoadListNextPhotos sends that cursor to fetch the following page and appends
 * it. The scroll listener, both tasks and the refresh callback share isLoading, isFinished,
 * last_pos and totalItemCount, so a next-page load can only start after a first load has filled
 * totalItemCount and left a non-empty cursor. Tapping a cell opens PhotoItemActivity with the
 * whole list.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norroro.instachate.adapter.RecentPhotoAdapter;
import com.norroro.instachate.model.BgrApi;
import com.norroro.instachate.model.BgrPhotoItem;
import com.norroro.instachate.model.BgrPhotoRecents;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class RecentFragment extends Fragment {

    ArrayList<BgrPhotoItem> bgrPhotoItems;
    RecyclerListView gridView;
    GridLayoutManager gridLayoutManager;
    RecentPhotoAdapter qhdPhotoAdapter;

    SwipeRefreshLayout mSwipeRefreshLayout;

    boolean isLoading;

    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * How many items past the visible ones may still remain before the next page is requested, so
     * loading starts before the user reaches the end.
     */
    int maxInvisibleItems = 8;

    /**
     * Paging cursor taken from the previous response; an empty value blocks further next-page
     * loads in the scroll listener.
     */
    String last_pos;
    /**
     * Set when a next-page request returns no items; only a full reload through LoadListPhotos
     * clears it.
     */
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

        // The list is only created when missing, so if the fragment instance survives while its
        // view is rebuilt, the existing items are kept and bound to the new adapter.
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
                // PhotoItemActivity receives the same list object through a static field rather
                // than through the intent, so it sees every loaded item, and the extras carry only
                // the tapped item and its index.
                PhotoItemActivity.bgrPhotoItems = bgrPhotoItems;
                Intent intent = new Intent(getActivity(), PhotoItemActivity.class);
                intent.putExtra("bgr.photo.item.index", qhdPhotoItem);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        qhdPhotoAdapter = new RecentPhotoAdapter(bgrPhotoItems, getActivity());
        gridView.setAdapter(qhdPhotoAdapter);

        gridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // totalItemCount is 0 until a load has finished, so scrolling never triggers
                // paging before the first page has arrived.
                if (!isLoading && !isFinished && totalItemCount != 0 && !TextUtils.isEmpty(last_pos)) {
                    visibleItemCount = gridLayoutManager.getChildCount();
                    pastVisiblesItems = gridLayoutManager.findFirstVisibleItemPosition();
                    // Example: with 6 cells on screen, first visible position 10 and 8 spare, 6 +
                    // 10 + 8 = 24 exceeds 20 loaded items, so the next page is requested.
                    if (visibleItemCount + pastVisiblesItems + maxInvisibleItems > totalItemCount) {
                        if (!NetworkUtils.isConnected(getActivity())) {
                            Snackbar.make(getView(), "Please check your internet connection.", Snackbar.LENGTH_SHORT).show();
                            // No task is started here, so the next scroll event runs the same
                            // check again.
                            isLoading = false;
                        } else {
                            new LoadListNextPhotos().execute();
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
                    new LoadListPhotos().execute();
                }
            }
        });

        // Only an empty list triggers the initial load, so a rebuilt view that already holds items
        // does not fetch again.
        if (bgrPhotoItems.isEmpty()) {
            new LoadListPhotos().execute();
        }
    }

    class LoadListNextPhotos extends AsyncTask<Void, Void, List<BgrPhotoItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the UI thread before the background work starts, so scroll events that arrive
            // during the request do not start a second page load.
            isLoading = true;
        }

        @Override
        protected List<BgrPhotoItem> doInBackground(Void... params) {
            List<BgrPhotoItem> bgrPhotoItems = null;

            try {

                Call<BgrPhotoRecents> bgrPhotosCall = BgrApi.getBgrService()
                        .listRecentNextPhotos(last_pos);

                if (bgrPhotosCall != null) {

                    Response<BgrPhotoRecents> bgrPhotosResponse = bgrPhotosCall.execute();
                    if (bgrPhotosResponse != null) {

                        BgrPhotoRecents bgrPhotos = bgrPhotosResponse.body();
                        // The cursor is overwritten before the items are checked, taking the
                        // last_pos value from Utilities.decodeUrl of the response's next link with
                        // an empty default; an empty result stops paging through the scroll
                        // listener's check.
                        last_pos = Utilities.decodeUrl(bgrPhotos.getNext()).getString("last_pos", "");
                        if (bgrPhotos.getBgrPhotoItems() != null &&
                                !bgrPhotos.getBgrPhotoItems().isEmpty()) {
                            bgrPhotoItems = bgrPhotos.getBgrPhotoItems();
                        } else {
                            // An empty page marks the end, so the scroll listener stops requesting
                            // until a refresh clears this flag.
                            isFinished = true;
                        }
                    }
                }
            } catch (Exception e) {
            }

            // Any exception, including one from a missing response body, is swallowed without
            // logging, so this returns null and onPostExecute takes the no-data branch.
            return bgrPhotoItems;
        }

        @Override
        protected void onPostExecute(List<BgrPhotoItem> bgrPhotoItems) {
            super.onPostExecute(bgrPhotoItems);

            isLoading = false;
            if (bgrPhotoItems != null && !bgrPhotoItems.isEmpty()) {
                Log.e("BGR", "Next Size: " + bgrPhotoItems.size());
                RecentFragment.this.bgrPhotoItems.addAll(bgrPhotoItems);

            } else {
                // The connection message is shown only when the view still exists and the device
                // is offline; a failure while online stays silent.
                if (getView() != null && !NetworkUtils.isConnected(getActivity())) {
                    Snackbar.make(getView(), "Please check your internet connection.", Snackbar.LENGTH_SHORT).show();
                }
            }
            // Recomputed after every attempt, even a failed one, so the scroll threshold always
            // matches the list the adapter shows.
            totalItemCount = RecentFragment.this.bgrPhotoItems.size();

            RecentFragment.this.qhdPhotoAdapter.notifyDataSetChanged();
        }
    }

    class LoadListPhotos extends AsyncTask<Void, Void, List<BgrPhotoItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isLoading = true;
            // The spinner is shown for both the initial load and pull-to-refresh; onPostExecute
            // always hides it.
            mSwipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected List<BgrPhotoItem> doInBackground(Void... params) {
            List<BgrPhotoItem> bgrPhotoItems = null;

            try {

                Call<BgrPhotoRecents> bgrPhotosCall = BgrApi.getBgrService().listRecentPhotos();

                if (bgrPhotosCall != null) {

                    BgrPhotoRecents bgrPhotos = bgrPhotosCall.execute().body();
                    if (bgrPhotos != null) {
                        // The first page resets the cursor exactly as in LoadListNextPhotos, and
                        // isFinished is cleared so paging resumes after a refresh.
                        last_pos = Utilities.decodeUrl(bgrPhotos.getNext()).getString("last_pos", "");
                        isFinished = false;
                        if (bgrPhotos.getBgrPhotoItems() != null &&
                                !bgrPhotos.getBgrPhotoItems().isEmpty()) {
                            bgrPhotoItems = bgrPhotos.getBgrPhotoItems();
                        }
                    }
                }
            } catch (Exception e) {
                // Errors are logged and null is returned, so the current list is left untouched.
                Log.e("BGR", "Recent failed", e);
            }

            return bgrPhotoItems;
        }

        @Override
        protected void onPostExecute(List<BgrPhotoItem> bgrPhotoItems) {
            isLoading = false;

            if (bgrPhotoItems != null && !bgrPhotoItems.isEmpty()) {
                // The old items are cleared only once a non-empty page has arrived, so a failed
                // refresh keeps what the user already sees.
                RecentFragment.this.bgrPhotoItems.clear();
                RecentFragment.this.bgrPhotoItems.addAll(bgrPhotoItems);
                RecentFragment.this.qhdPhotoAdapter.notifyDataSetChanged();
            } else {
                if (getView() != null && !NetworkUtils.isConnected(getActivity())) {
                    Snackbar.make(getView(), "Please check your internet connection.", Snackbar.LENGTH_SHORT).show();
                }
            }
            // Setting this to a non-zero value is what first lets the scroll listener request
            // further pages.
            totalItemCount = RecentFragment.this.bgrPhotoItems.size();
            mSwipeRefreshLayout.setRefreshing(false);

            super.onPostExecute(bgrPhotoItems);
        }
    }
}
