/*
 * Drives the photo viewer and the done screen in Robolectric against a local server holding three
 * pictures, "sky 00.png" to "sky 02.png". Each test fetches the list through BgrApi and opens an
 * activity with a photo under the "bgr.photo.item.index" extra. It then runs the main looper
 * through TestBgr.waitFor until images load or the next activity is started. The server and the
 * static ApplicationLoader.isShowAds flag are set before and restored after every test, so the
 * tests can run in any order.
 */
package com.norroro.instachate;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.norroro.instachate.model.BgrApi;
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

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One photo, setting it as the wallpaper, and the screen that follows.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoItemActivityTest {

    /**
     * Gives each test a fresh root folder, so pictures written by one test are never seen by the
     * next.
     */
    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    HttpServer server;
    Context context;

    @Before
    public void serve() throws Exception {
        // Writes pictures 20, 21 and 22 pixels wide, with picture 0 the newest, which the
        // wallpaper width check at the end of the first test relies on.
        TestBgr.pictures(temporaryFolder.getRoot(), "sky", 3);
        server = TestBgr.serve(temporaryFolder.getRoot());
        context = ApplicationLoader.getContext();
    }

    @After
    public void stop() {
        server.stop(0);
        // isShowAds is static and the third test clears it; setting it back keeps the banner tests
        // independent of test order.
        ApplicationLoader.isShowAds = true;
    }

    @Test
    public void showsTheTappedPhotoSwipesAndSetsTheShownOneAsWallpaper() throws Exception {
        List<BgrPhotoItem> items = BgrApi.getBgrService().listRecentPhotos().execute().body().getBgrPhotoItems();
        // The viewer's list is set before the activity is built so the pager has all three photos
        // to swipe through; the intent carries only the tapped item and its index.
        PhotoItemActivity.bgrPhotoItems = items;
        Intent intent = new Intent(context, PhotoItemActivity.class)
                .putExtra("bgr.photo.item.index", items.get(1)).putExtra("position", 1);
        PhotoItemActivity activity = Robolectric.buildActivity(PhotoItemActivity.class, intent).setup().get();
        // Page images load asynchronously, so the test waits until every child ImageView has a
        // drawable before reading the pager.
        TestBgr.waitFor(() -> TestBgr.shown(activity.pager));
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals("sky 01.png", activity.getTitle());

        activity.pager.setCurrentItem(2);
        // No looper run separates the swipe from this check, so the title must follow
        // setCurrentItem at once.
        assertEquals("sky 02.png", activity.getTitle());

        activity.findViewById(R.id.setWallpaper).performClick();
        // The click does not start the done screen synchronously, so the test polls until an
        // activity start has been recorded.
        TestBgr.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetWallpaperDoneActivity.class.getName(), done.getComponent().getClassName());
        // The done screen must get the photo shown after the swipe, not the one first tapped.
        assertEquals("sky 02.png", ((BgrPhotoItem) done.getParcelableExtra("bgr.photo.item.index")).getTitle());
        // Picture i is 20 + i pixels wide.
        assertEquals(22, shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
    }

    @Test
    public void doneScreenShowsThePhotoWithABannerAndDoneCloses() throws Exception {
        BgrPhotoItem item = BgrApi.getBgrService().listRecentPhotos().execute().body().getBgrPhotoItems().get(0);
        SetWallpaperDoneActivity activity = Robolectric.buildActivity(SetWallpaperDoneActivity.class,
                new Intent(context, SetWallpaperDoneActivity.class).putExtra("bgr.photo.item.index", item)).setup().get();
        // The header's drawable appears once its image has loaded, and the title and banner checks
        // wait for that.
        TestBgr.waitFor(() -> activity.header.getDrawable() != null);
        assertEquals("sky 00.png", activity.collapsing.getTitle());
        assertEquals(View.VISIBLE, activity.layoutBanner.getVisibility());
        assertTrue(activity.layoutBanner.getChildAt(0) instanceof AdView);

        activity.findViewById(R.id.doneButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneScreenFallsBackToThePreviewAndHidesTheBannerWithoutAds() throws Exception {
        ApplicationLoader.isShowAds = false;
        // A hand-built item whose JSON has only a preview image, so the header can only load from
        // the preview URL; "%20" is the URL-encoded space in "sky 00.png".
        BgrPhotoItem item = new Gson().fromJson("{\"title\": \"only preview\", \"images\": {\"preview\": {\"url\": \""
                + TestBgr.url("files/sky/sky%2000.png") + "\"}}}", BgrPhotoItem.class);
        SetWallpaperDoneActivity activity = Robolectric.buildActivity(SetWallpaperDoneActivity.class,
                new Intent(context, SetWallpaperDoneActivity.class).putExtra("bgr.photo.item.index", item)).setup().get();
        // The header still gets a drawable, which shows the preview was used.
        TestBgr.waitFor(() -> activity.header.getDrawable() != null);
        assertEquals(View.GONE, activity.layoutBanner.getVisibility());
    }

    @Test
    public void withoutAPhotoBothScreensClose() {
        // Built without an intent, so there is no photo extra; both activities are expected to
        // finish during setup rather than throw.
        assertTrue(Robolectric.buildActivity(PhotoItemActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(SetWallpaperDoneActivity.class).setup().get().isFinishing());
    }
}
