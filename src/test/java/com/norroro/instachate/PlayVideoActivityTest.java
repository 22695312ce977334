/*
 * Exercises PlayVideoActivity, which plays the URL in the "VideoUrl" extra, toggles its controls
 * on taps and keeps its place across pause and resume. It also switches to a new URL delivered
 * through a new intent and saves the video through DownloadManager once write-storage permission
 * is granted. play builds and sets up the activity for a URL, and downloaded reads the one queued
 * download back from DownloadManager's cursor.
 */
package com.norroro.instachate;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {

    /**
     * The one permission a download asks for, also passed back to onRequestPermissionsResult as
     * the answered request.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    Context context = ApplicationLoader.getContext();

    /**
     * setup runs create, start and resume, so the player already holds its source when the test
     * reads it.
     */
    ActivityController<PlayVideoActivity> play(String url) {
        return Robolectric.buildActivity(PlayVideoActivity.class,
                new Intent(context, PlayVideoActivity.class).putExtra("VideoUrl", url)).setup();
    }

    static Cursor downloads(PlayVideoActivity activity) {
        // An empty Query matches every download, so the count covers all downloads queued in the
        // test.
        return ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
    }

    /**
     * The one queued download's destination, after checking its address and title.
     */
    static String downloaded(PlayVideoActivity activity, String url) {
        Cursor cursor = downloads(activity);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(url, cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)));
        // COLUMN_LOCAL_URI holds a URI, and getPath drops its scheme so the destination can be
        // matched as a plain path ending in the download's title.
        String destination = Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();
        assertTrue(destination.endsWith("/" + cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE))));
        return destination;
    }

    @Test
    public void playsTheUrlKeepsItsPlaceAndDownloadsIt() {
        String url = TestBgr.url("files/clips/clip.mp4");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        ActivityController<PlayVideoActivity> controller = play(url);
        PlayVideoActivity activity = controller.get();
        // The media source must be built from exactly the extra's URL.
        assertEquals(url, ((ExtractorMediaSource) activity.mPlayer.getMediaSource()).getUri().toString());
        assertTrue(activity.mPlayer.getPlayWhenReady());

        // The controls are found through the play button's parent, so this breaks if the button
        // moves to another container.
        View controls = (View) activity.findViewById(R.id.my_exo_play).getParent();
        // Each tap on the player view flips the controls' container between gone and visible.
        activity.mExoPlayerView.performClick();
        assertEquals(View.GONE, controls.getVisibility());
        activity.mExoPlayerView.performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());

        // Seeks to 5 s in window 0, then pauses and resumes; the activity must restore both window
        // and position rather than restart.
        activity.mPlayer.seekTo(0, 5000);
        controller.pause().resume();
        assertEquals(0, activity.mPlayer.getCurrentWindowIndex());
        assertEquals(5000, activity.mPlayer.getCurrentPosition());

        activity.findViewById(R.id.my_exo_download).performClick();
        String destination = downloaded(activity, url);
        // The video is saved under Pictures/Instachate as VIDEO_ followed by digits and .mp4, for
        // example ".../Pictures/Instachate/VIDEO_12345.mp4".
        assertTrue(destination, destination.matches(".*/Pictures/Instachate/VIDEO_\\d+\\.mp4"));
        assertEquals(context.getString(R.string.loading), TestBgr.snackbarText(activity));

        String next = TestBgr.url("files/clips/next.mp4");
        // A new URL arriving in a new intent replaces the source and starts at position 0 instead
        // of keeping the old 5 s.
        controller.pause().newIntent(new Intent(context, PlayVideoActivity.class).putExtra("VideoUrl", next)).resume();
        assertEquals(next, ((ExtractorMediaSource) activity.mPlayer.getMediaSource()).getUri().toString());
        assertEquals(0, activity.mPlayer.getCurrentPosition());
    }

    @Test
    public void downloadAsksForStorageFirstAndFollowsTheAnswer() {
        PlayVideoActivity activity = play(TestBgr.url("files/clips/clip.mp4")).get();
        // A grant that arrives before any download was asked for must queue nothing.
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(0, downloads(activity).getCount());

        activity.findViewById(R.id.my_exo_download).performClick();
        // Without the permission, the click asks for it instead of downloading.
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(0, downloads(activity).getCount());

        // A denial shows a snackbar and queues nothing; a later grant for the same request code 1
        // then starts the download.
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(context.getString(R.string.permission_not_granted), TestBgr.snackbarText(activity));
        assertEquals(0, downloads(activity).getCount());

        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, downloads(activity).getCount());
    }

    @Test
    public void offlineTheDownloadButtonDoesNothing() {
        // Offline, the click neither asks for storage nor queues anything.
        TestBgr.offline();
        PlayVideoActivity activity = play(TestBgr.url("files/clips/clip.mp4")).get();
        activity.findViewById(R.id.my_exo_download).performClick();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(0, downloads(activity).getCount());
    }

    @Test
    public void aThreeGpUrlIsSavedAsThreeGp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The query string is not part of the extension, so "clip.3gp?size=small" must still be
        // saved with .3gp.
        String url = TestBgr.url("files/clips/clip.3gp?size=small");
        PlayVideoActivity activity = play(url).get();
        activity.findViewById(R.id.my_exo_download).performClick();
        assertTrue(downloaded(activity, url).endsWith(".3gp"));
    }
}
