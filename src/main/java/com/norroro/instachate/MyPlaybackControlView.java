/*
 * A centred row inflated from my_playback_control_view, whose play button flips the player's
 * playWhenReady. toggle hides or shows the row. updatePlayPause brings the icon in line with the
 * player, so it has to run after every change made here or, through MyExoPlayerView, from outside.
 */
package com.norroro.instachate;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * The player's controls: play/pause and the download button (R.id.my_exo_download, whose click
 * the activity handles).
 */
public class MyPlaybackControlView extends LinearLayout {

    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }

    private final ImageButton playButton;
    /**
     * Null until setPlayer is called; while it is null, the play button does nothing and shows the
     * play icon.
     */
    private SimpleExoPlayer player;
    private VisibilityListener visibilityListener;

    public MyPlaybackControlView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.my_playback_control_view, this);
        playButton = findViewById(R.id.my_exo_play);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    // Pauses a player that is set to play and starts a paused one, then redraws
                    // the icon, since this view registers no player listener.
                    player.setPlayWhenReady(!player.getPlayWhenReady());
                    updatePlayPause();
                }
            }
        });
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
        updatePlayPause();
    }

    public void setVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    /**
     * Shows the controls when hidden and hides them when shown, and tells the listener.
     */
    public void toggle() {
        // GONE rather than INVISIBLE, so hidden controls give back their layout space; from
        // INVISIBLE, a toggle shows them.
        setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
        if (visibilityListener != null) {
            // The listener gets the new value, VISIBLE or GONE.
            visibilityListener.onVisibilityChange(getVisibility());
        }
    }

    /**
     * Shows pause while the player plays when ready, else play.
     */
    public void updatePlayPause() {
        boolean playing = player != null && player.getPlayWhenReady();
        playButton.setImageResource(playing ? R.drawable.ic_pause : R.drawable.ic_play);
    }
}
