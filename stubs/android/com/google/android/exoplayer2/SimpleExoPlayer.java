/* Stand-in for ExoPlayer r2.1's API as this app calls it: it keeps a player's state and plays nothing. */
package com.google.android.exoplayer2;

import android.view.SurfaceView;

import com.google.android.exoplayer2.source.MediaSource;

/** Keeps what it is told: the source, play-when-ready, the window and the position. */
public class SimpleExoPlayer implements ExoPlayer {

    private MediaSource mediaSource;
    private SurfaceView surfaceView;
    private Timeline timeline = new Timeline(0);
    private boolean playWhenReady;
    private int windowIndex;
    private long position;

    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        // ExoPlayer fills the timeline after loading the source; here one window exists at once.
        timeline = new Timeline(1);
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        position = positionMs;
    }

    public void seekToDefaultPosition(int windowIndex) {
        seekTo(windowIndex, 0);
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    public long getCurrentPosition() {
        return position;
    }

    public Timeline getCurrentTimeline() {
        return timeline;
    }

    public void release() {
        mediaSource = null;
        surfaceView = null;
        timeline = new Timeline(0);
    }
}
