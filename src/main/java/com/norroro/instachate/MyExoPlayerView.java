/*
 * Stacks a SurfaceView that fills the frame and a MyPlaybackControlView at the bottom. setPlayer
 * routes the player's video to the surface and hands the player to the controls. A click on the
 * frame toggles the controls, and the new visibility goes to the listener set through
 * setControllerVisibilityListener.
 */
package com.norroro.instachate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * The video surface with its controls on top; a tap shows or hides the controls.
 */
public class MyExoPlayerView extends FrameLayout {

    private final SurfaceView surfaceView;
    private final MyPlaybackControlView controller;

    public MyExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        // Added first, so the controls added after it are drawn on top of the video.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        controller = new MyPlaybackControlView(context);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.toggle();
            }
        });
    }

    public void setControllerVisibilityListener(MyPlaybackControlView.VisibilityListener listener) {
        controller.setVisibilityListener(listener);
    }

    /**
     * Draws the player's video on this view's surface and lets the controls drive it.
     */
    public void setPlayer(SimpleExoPlayer player) {
        player.setVideoSurfaceView(surfaceView);
        controller.setPlayer(player);
    }

    /**
     * For callers that change the player's play state themselves, so that the play/pause icon
     * follows.
     */
    public void updatePlayBackControl() {
        controller.updatePlayPause();
    }
}
