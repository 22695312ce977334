/*
 * Starts MainActivity from the package's launch intent and checks the two tab labels. It then
 * waits for the Recent fragment to load and show its grid from a local server, and compares its
 * titles with BgrServer's first page of the folder before saving a drawing of the screen.
 */
package com.norroro.instachate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.norroro.instachate.model.BgrPhotoItem;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import bgr.BgrServer;

import static org.junit.Assert.assertEquals;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as a launcher opens the app. With -Dpictures=FOLDER it shows that folder instead of
 * one it makes; either way it prints the Recent tab's titles and writes the screen to
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    HttpServer server;

    @After
    public void stopServer() {
        // Runs after each test so the local port is freed.
        server.stop(0);
    }

    @Test
    public void launcherShowsBothTabsAndRecentHoldsTheFolder() throws Exception {
        File folder = System.getProperty("pictures") != null ? new File(System.getProperty("pictures")) : null;
        if (folder == null) {
            folder = temporaryFolder.getRoot();
            // Without the property, the test makes three sea pictures in its own folder.
            TestBgr.pictures(folder, "sea", 3);
        }
        server = TestBgr.serve(folder);

        Context context = ApplicationLoader.getContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Proves that the manifest's launcher entry is MainActivity before building the activity
        // from that same intent.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Recent", tabs.getTabAt(0).getText());
        assertEquals("Shuffle", tabs.getTabAt(1).getText());

        // The pager adds its current page, Recent, first, so Recent is fragment 0.
        final RecentFragment recent = (RecentFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Polls until the first page has arrived, loading has stopped and the grid is on screen.
        TestBgr.waitFor(() -> !recent.bgrPhotoItems.isEmpty() && !recent.isLoading && TestBgr.shown(recent.gridView));

        List<String> titles = new ArrayList<>();
        for (BgrPhotoItem item : recent.bgrPhotoItems) {
            titles.add(item.getTitle());
            System.out.println(item.getTitle());
        }
        List<String> expected = new ArrayList<>();
        for (File photo : BgrServer.photos(folder, null)) {
            expected.add(photo.getName());
        }
        // Only one page is loaded, so a folder with more than BgrServer.PAGE photos is compared by
        // its first PAGE names, and a smaller folder by all of them.
        assertEquals(expected.subList(0, Math.min(BgrServer.PAGE, expected.size())), titles);

        // Lets a second of queued main-thread work run before drawing.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the whole window, tabs and grid, into an ARGB bitmap the size of the decor view.
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored; the path is relative to the
            // working directory.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
