/*
 * Runs CategoryDetailsActivity under Robolectric against a local HTTP server that serves pictures
 * from a temporary folder. It checks paging, the end of the list, refresh and opening a photo,
 * then the interstitial rhythm, and finally that the screen closes without a category.
 */
package com.norroro.instachate;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.google.gson.Gson;
import com.norroro.instachate.model.BgrCategoryItem;
import com.norroro.instachate.model.BgrPhotoItem;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CategoryDetailsActivityTest {

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    /**
     * Builds the category with Gson from JSON, the same path as a server reply, and takes the
     * activity through create, start and resume.
     */
    static CategoryDetailsActivity open() {
        BgrCategoryItem cats = new Gson().fromJson("{\"uuid\": \"cats\", \"name\": \"Cats\", \"icon_360\": {\"url\": \""
                + TestBgr.url("files/cats/cats%2001.png") + "\"}}", BgrCategoryItem.class);
        Intent intent = new Intent(ApplicationLoader.getContext(), CategoryDetailsActivity.class)
                .putExtra("index.key.category.item", cats);
        return Robolectric.buildActivity(CategoryDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheCategoryPagesItRefreshesAndOpensATap() throws Exception {
        TestBgr.pictures(temporaryFolder.getRoot(), "cats", 25);
        HttpServer server = TestBgr.serve(temporaryFolder.getRoot());
        try {
            CategoryDetailsActivity activity = open();
            // Loading runs on other threads, so the test polls until the first page and both
            // header pictures are in.
            TestBgr.waitFor(() -> !activity.isLoading && activity.header.getDrawable() != null
                    && activity.avatar.getDrawable() != null);
            assertEquals("Cats", activity.collapsing.getTitle());
            Bitmap avatar = ((BitmapDrawable) activity.avatar.getDrawable()).getBitmap();
            // The alpha of an ARGB pixel is its top 8 bits: 0 in the corner and 255 in the middle
            // show that the avatar was cut to a circle.
            assertEquals(0, avatar.getPixel(0, 0) >>> 24);
            assertEquals(255, avatar.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2) >>> 24);
            // The first page holds 20 items, titled like PhotoTabsTest's sea pictures 0 to 19 but
            // named cats.
            assertEquals(PhotoTabsTest.titles(0, 20).toString().replace("sea", "cats"),
                    PhotoTabsTest.titles(activity.bgrPhotoItems).toString());

            // With the pictures from 20 on moved aside, scrolling to the end must leave the screen
            // marked finished; they are moved back for the refresh below.
            TestBgr.move(temporaryFolder.getRoot(), "cats", 20, 25, true);
            PhotoTabsTest.scrollToEnd(activity.recyclerView);
            TestBgr.waitFor(() -> activity.isFinished && !activity.isLoading);
            TestBgr.move(temporaryFolder.getRoot(), "cats", 20, 25, false);

            List<BgrPhotoItem> list = activity.bgrPhotoItems;
            activity.recyclerView.scrollToPosition(0);
            TestBgr.pullToRefresh(activity.mSwipeRefreshLayout);
            TestBgr.waitFor(() -> !activity.isLoading);
            // Refresh must reload into the same list object that the adapter and PhotoItemActivity
            // hold, and must replace rather than append, bringing it back to 20.
            assertSame(list, activity.bgrPhotoItems);
            assertEquals(20, list.size());

            PhotoTabsTest.scrollToEnd(activity.recyclerView);
            TestBgr.waitFor(() -> activity.bgrPhotoItems.size() == 25 && !activity.isLoading);
            // Once the last page is in and all 25 items are shown, the cursor is left empty.
            assertEquals("", activity.last_pos);

            activity.recyclerView.scrollToPosition(0);
            TestBgr.waitFor(() -> activity.recyclerView.findViewHolderForAdapterPosition(1) != null);
            // Clicks the second cell, which RecyclerListView reports as position 1; its title is
            // cats 01.png because the titles count from 00.
            activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(PhotoItemActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("cats 01.png", ((BgrPhotoItem) intent.getParcelableExtra("bgr.photo.item.index")).getTitle());
            // The photo screen gets the very list shown here through its static field.
            assertSame(list, PhotoItemActivity.bgrPhotoItems);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void everyFifthOpenAsksForAnInterstitialThatNoneAnswers() {
        // Ten opens in one run: the count carries over between opens, so only the 5th and the 10th
        // log a request with no ad for the interstitial id.
        for (int open = 1; open <= 10; open++) {
            // Clears the log so each open is judged only by its own lines.
            ShadowLog.clear();
            open();
            boolean asked = ShadowLog.getLogsForTag("Ads").toString().contains("No ad for " + Constant.ADMOB_INTER);
            assertEquals("open " + open, open % 5 == 0, asked);
        }
    }

    @Test
    public void withoutACategoryTheScreenCloses() {
        // Without the category extra, the activity finishes inside onCreate.
        assertTrue(Robolectric.buildActivity(CategoryDetailsActivity.class).setup().get().isFinishing());
    }
}
