/*
 * Shared helpers for the activity tests. They write coloured PNGs into category folders, start
 * bgr.BgrServer on the port of the app's bgr_base_url, and run Robolectric's main looper until a
 * condition holds. Tests change what the server returns by moving files, go offline through the
 * ConnectivityManager shadow, fire a SwipeRefreshLayout's listener directly, and read snackbar
 * text off the activity.
 */
package com.norroro.instachate;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import bgr.BgrServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: folders of pictures served by the stubs/ BGR server, and the main looper.
 */
final class TestBgr {

    /**
     * Writes count pictures "CATEGORY NN.png" into root/category, picture i being 20 + i pixels wide
     * and picture 0 the newest.
     */
    static void pictures(File root, String category, int count) throws Exception {
        File folder = new File(root, category);
        folder.mkdirs();
        for (int i = 0; i < count; i++) {
            BufferedImage image = new BufferedImage(20 + i, 16, BufferedImage.TYPE_INT_RGB);
            // Hues are spread evenly by i / count so the pictures look different; with count 3,
            // picture 1 has hue 1/3.
            int rgb = Color.HSBtoRGB(i / (float) count, 0.8f, 0.9f);
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            File file = new File(folder, String.format("%s %02d.png", category, i));
            ImageIO.write(image, "png", file);
            // Times fall by one second per index from a fixed base, so picture 0 is the newest;
            // picture 2, for example, is 2000 ms older.
            file.setLastModified(1500000000000L - i * 1000L);
        }
    }

    /**
     * Moves pictures from to to - 1 of the category out of its folder, where the server sees none
     * of them, or back in.
     */
    static void move(File root, String category, int from, int to, boolean away) {
        for (int i = from; i < to; i++) {
            String name = String.format("%s %02d.png", category, i);
            // Hidden files sit directly under root, one level above the category folder.
            File served = new File(root, category + File.separator + name), hidden = new File(root, name);
            // A rename that fails, for example for a picture already moved, fails the test.
            assertTrue(away ? served.renameTo(hidden) : hidden.renameTo(served));
        }
    }

    /**
     * Starts the stand-in server on the port of the app's bgr_base_url.
     */
    static HttpServer serve(File root) throws Exception {
        String baseUrl = ApplicationLoader.getContext().getString(R.string.bgr_base_url);
        // The server listens on the port from bgr_base_url, so the app's own requests reach it
        // unchanged.
        return BgrServer.start(root, Uri.parse(baseUrl).getPort());
    }

    static String url(String path) {
        return ApplicationLoader.getContext().getString(R.string.bgr_base_url) + path;
    }

    /**
     * Runs the main looper, in steps of 100 ms, until the condition holds.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 20 s overall limit, checked against wall time because the looper keeps its own clock.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idleFor advances the looper's clock by 100 ms and runs what falls due; the short
            // real sleep gives background threads time to post their results back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * Does what a pull on the layout does once it is let go.
     */
    static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // The listener sits in a private field, so reflection is used, and this breaks if the
        // support library renames mListener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /**
     * Takes the device off every network.
     */
    static void offline() {
        Context context = ApplicationLoader.getContext();
        // A null active network makes the device look offline for the rest of the test.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static String snackbarText(Activity activity) {
        // Idles the main looper first so a snackbar posted just before is shown; gives null when
        // there is no snackbar view.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Whether the group shows a picture in each of its image views, and has any.
     */
    static boolean shown(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            // Every child is cast to ImageView, so the group must hold image views only.
            if (((ImageView) group.getChildAt(i)).getDrawable() == null) {
                return false;
            }
        }
        // An empty group counts as not shown, since it would otherwise pass before any page is
        // added.
        return group.getChildCount() > 0;
    }
}
