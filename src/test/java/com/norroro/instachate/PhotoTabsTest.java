/*
 * Drives MainActivity's Recent and Shuffle tabs against a local server holding pictures "sea
 * 00.png" to "sea 44.png", served 20 at a time. Setup waits until both fragments have finished
 * their first load. Each test then scrolls a grid to its end, pulls to refresh or taps a cell, and
 * waits on the fragment's isLoading, bgrPhotoItems, last_pos and isFinished fields. Files in the
 * temporary folder are renamed or moved mid-test to change what the server returns.
 */
package com.norroro.instachate;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.norroro.instachate.model.BgrPhotoItem;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Recent and Shuffle tabs of MainActivity against the stand-in server on 45 pictures, so
 * three pages of 20, 20 and 5.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoTabsTest {

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    HttpServer server;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    RecentFragment recent;
    ShuffleFragment shuffle;

    @Before
    public void launch() throws Exception {
        TestBgr.pictures(temporaryFolder.getRoot(), "sea", 45);
        server = TestBgr.serve(temporaryFolder.getRoot());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Fragments are taken by position in the fragment manager, Recent at 0 and Shuffle at 1;
        // the casts fail if that order changes.
        recent = (RecentFragment) activity.getSupportFragmentManager().getFragments().get(0);
        shuffle = (ShuffleFragment) activity.getSupportFragmentManager().getFragments().get(1);
        // Both tabs start loading on launch; without this wait the tests would race the first
        // page.
        TestBgr.waitFor(() -> !recent.isLoading && !shuffle.isLoading);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void recentPagesByCursorRefreshesInPlaceAndOpensATap() throws Exception {
        assertEquals(titles(0, 20), titles(recent.bgrPhotoItems));
        assertEquals("20", recent.last_pos);

        // Scrolling to the last cell is what triggers the next page.
        scrollToEnd(recent.gridView);
        TestBgr.waitFor(() -> recent.bgrPhotoItems.size() == 40 && !recent.isLoading);
        assertEquals(titles(0, 40), titles(recent.bgrPhotoItems));

        File newest = new File(temporaryFolder.getRoot(), "sea/sea 00.png");
        // renameTo keeps the file's modification time, so the picture stays the newest and the
        // refresh should show it first under its new name.
        newest.renameTo(new File(temporaryFolder.getRoot(), "sea/new.png"));
        List<BgrPhotoItem> list = recent.bgrPhotoItems;
        TestBgr.pullToRefresh(recent.mSwipeRefreshLayout);
        TestBgr.waitFor(() -> !recent.isLoading);
        // Refresh must refill the same list object rather than assign a new one, because the
        // viewer is handed this very object (see assertTapOpens); it also drops back to a single
        // page of 20.
        assertSame(list, recent.bgrPhotoItems);
        assertEquals(20, list.size());
        assertEquals("new.png", list.get(0).getTitle());

        assertTapOpens(recent.gridView, list);
    }

    @Test
    public void shuffleAppendsAnotherBatchRefreshReplacesAndOpensATap() throws Exception {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals(20, shuffle.bgrPhotoItems.size());
        // Shuffle order is random, so only membership among the 45 titles is checked, never order.
        assertTrue(titles(0, 45).containsAll(titles(shuffle.bgrPhotoItems)));

        scrollToEnd(shuffle.gridView);
        TestBgr.waitFor(() -> shuffle.bgrPhotoItems.size() == 40 && !shuffle.isLoading);
        assertTrue(titles(0, 45).containsAll(titles(shuffle.bgrPhotoItems)));

        List<BgrPhotoItem> list = shuffle.bgrPhotoItems;
        TestBgr.pullToRefresh(shuffle.mSwipeRefreshLayout);
        TestBgr.waitFor(() -> !shuffle.isLoading);
        assertSame(list, shuffle.bgrPhotoItems);
        // Refresh replaces the 40 items with a fresh batch of 20, again in the same list object.
        assertEquals(20, list.size());

        assertTapOpens(shuffle.gridView, list);
    }

    @Test
    public void recentPagingStopsAtAnEmptyPageUntilARefreshAndAfterTheLastPage() throws Exception {
        // Hides pictures 20 to 44, so the request after the first page comes back empty.
        TestBgr.move(temporaryFolder.getRoot(), "sea", 20, 45, true);
        scrollToEnd(recent.gridView);
        // The empty page sets isFinished, which stops further paging.
        TestBgr.waitFor(() -> recent.isFinished && !recent.isLoading);
        TestBgr.move(temporaryFolder.getRoot(), "sea", 20, 45, false);
        recent.gridView.scrollToPosition(0);
        // Putting the pictures back is not enough on its own; only this refresh lets paging
        // resume.
        TestBgr.pullToRefresh(recent.mSwipeRefreshLayout);
        TestBgr.waitFor(() -> !recent.isLoading);

        // Two more pages follow: 20 more to reach 40, then the last 5 to reach 45.
        for (int size : new int[]{40, 45}) {
            scrollToEnd(recent.gridView);
            TestBgr.waitFor(() -> recent.bgrPhotoItems.size() == size && !recent.isLoading);
        }
        // After the final short page the cursor is empty, meaning there is nothing more to ask
        // for.
        assertEquals("", recent.last_pos);

        scrollToEnd(recent.gridView);
        // With the cursor empty, scrolling to the end starts no load, so isLoading is still false
        // right after the scroll.
        assertFalse(recent.isLoading);
        assertEquals(titles(0, 45), titles(recent.bgrPhotoItems));
    }

    @Test
    public void offlineScrollAndRefreshSayWhyAndAskNothing() throws Exception {
        // With no active network, neither scrolling nor refreshing may start a request; each shows
        // a reason and leaves the list as it was.
        TestBgr.offline();

        scrollToEnd(recent.gridView);
        assertEquals("Please check your internet connection.", TestBgr.snackbarText(activity));
        assertFalse(recent.isLoading);

        TestBgr.pullToRefresh(recent.mSwipeRefreshLayout);
        assertEquals("Refresh failed! Please check your internet connection.", TestBgr.snackbarText(activity));
        assertFalse(recent.isLoading);
        assertEquals(titles(0, 20), titles(recent.bgrPhotoItems));
    }

    @Test
    public void aLoadThatFailsOfflineAfterTheScreenIsGoneIsDropped() throws Exception {
        // Both refreshes are started against a stopped server and the activity is then destroyed
        // offline; any late failure must be dropped quietly, and Recent keeps its first page.
        server.stop(0);
        TestBgr.pullToRefresh(recent.mSwipeRefreshLayout);
        TestBgr.pullToRefresh(shuffle.mSwipeRefreshLayout);
        TestBgr.offline();
        controller.pause().stop().destroy();
        TestBgr.waitFor(() -> !recent.isLoading && !shuffle.isLoading);
        assertEquals(titles(0, 20), titles(recent.bgrPhotoItems));
    }

    /**
     * Scrolls cell 3 into view and taps it. It checks that the started intent carries position 3
     * and that cell's item, and that the viewer's static list is the fragment's own list, so
     * swiping in the viewer walks the same photos.
     */
    void assertTapOpens(RecyclerListView grid, List<BgrPhotoItem> list) throws Exception {
        grid.scrollToPosition(3);
        // The view holder exists only once the grid has laid out that position.
        TestBgr.waitFor(() -> grid.findViewHolderForAdapterPosition(3) != null);
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();

        // getNextStartedActivity also consumes the recorded intent, so each tap is checked once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoItemActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("position", -1));
        assertEquals(list.get(3).getTitle(), ((BgrPhotoItem) intent.getParcelableExtra("bgr.photo.item.index")).getTitle());
        assertSame(list, PhotoItemActivity.bgrPhotoItems);
    }

    /**
     * Waits until no layout is pending, so the scroll has been applied and the grid has had a
     * chance to ask for more.
     */
    static void scrollToEnd(RecyclerListView grid) throws Exception {
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        TestBgr.waitFor(() -> !grid.isLayoutRequested());
    }

    static List<String> titles(int from, int to) {
        List<String> titles = new ArrayList<>();
        for (int i = from; i < to; i++) {
            // Two-digit zero-padded numbers match the names TestBgr.pictures writes; for example,
            // i = 7 gives "sea 07.png".
            titles.add(String.format("sea %02d.png", i));
        }
        return titles;
    }

    static List<String> titles(List<BgrPhotoItem> items) {
        List<String> titles = new ArrayList<>();
        for (BgrPhotoItem item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }
}
