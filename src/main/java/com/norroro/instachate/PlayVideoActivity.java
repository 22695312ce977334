/*
 * Streams a video from the URL passed in the launching intent with ExoPlayer, in full screen. It
 * lets the user save that video through the system DownloadManager, and it loads an interstitial
 * ad when the stored open count is a multiple of five. The player is built in onCreate or onResume
 * and torn down in onPause or onNewIntent. Before tearing down, releasePlayer saves the
 * play-when-ready flag, the window index and, for seekable timelines, the position, so the next
 * initializePlayer can seek back. The download click sets isDownloadVideo so the permission
 * callback can carry on the same download after a grant.
 */
package com.norroro.instachate;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.net.CookieManager;
import java.net.CookiePolicy;

public class PlayVideoActivity extends AppCompatActivity implements ExoPlayer.EventListener,
        MyPlaybackControlView.VisibilityListener, Handler.Callback {

    /**
     * Read from the "VideoUrl" extra and used both as the playback source and as the download
     * source.
     */
    private String VIDEO_URL = "";
    MyExoPlayerView mExoPlayerView;
    SimpleExoPlayer mPlayer;
    TrackSelector mTrackSelector;
    private static final String TAG = PlayVideoActivity.class.getSimpleName();
    /**
     * Shared by every instance and given to the data source factory; initializePlayer builds a
     * separate meter for adaptive track selection.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    private static final CookieManager DEFAULT_COOKIE_MANAGER;
    /**
     * Reused scratch object that getWindow fills in, so timeline checks don't allocate a new
     * Window each time.
     */
    private Timeline.Window mTimelineWindow;

    /**
     * Window index and position saved by releasePlayer for the next initializePlayer; a position
     * of C.TIME_UNSET means seek to the window's default position instead.
     */
    private int mPlayerCurrentWindowsIndex;
    private long mPlayerPosition;


    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    boolean shouldAutoPlay;
    /**
     * When true, initializePlayer restores the saved position; set by onTimelineChanged and
     * releasePlayer, cleared after a restore and by onNewIntent.
     */
    private boolean isTimelineStatic;
    private ImageButton mDownloadButton;
    /**
     * Marks that the download button started the permission request, so a grant arriving later in
     * onRequestPermissionsResult starts the download.
     */
    private boolean isDownloadVideo = false;
    private static final int REQUEST_STORAGE = 1;
    /**
     * Subfolder name under the public Pictures directory, filled from a string resource in
     * onCreate before any download can run.
     */
    private static String appDirectoryName;
    View root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //set full screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(R.anim.slide_in_right, R.anim.fade_back);
        super.onCreate(savedInstanceState);
        // The no-title request above must come before setContentView, as window features can't be
        // requested once content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play_video);

        TrackerScreen.open(this, "PlayVideoActivity");

        appDirectoryName = getString(R.string.app_short_name);
        root = findViewById(R.id.activity_play_video);

        mExoPlayerView = findViewById(R.id.my_player_view);
        mExoPlayerView.setControllerVisibilityListener(this);
        mExoPlayerView.requestFocus();

        shouldAutoPlay = true;

        mTimelineWindow = new Timeline.Window();

        // Must be read before initializePlayer, because the media source is parsed from this URL.
        VIDEO_URL = getIntent().getStringExtra("VideoUrl");

        // The player exists after this call, so the onResume that follows sees mPlayer non-null
        // and doesn't build a second one.
        initializePlayer();

        mDownloadButton = findViewById(R.id.my_exo_download);
        if (mDownloadButton != null) {
            mDownloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Without a connection the click does nothing and the flag stays unchanged.
                    if (NetworkUtils.isConnected(PlayVideoActivity.this)) {
                        // Set before asking for permission, so the asynchronous result callback
                        // knows a download is pending.
                        isDownloadVideo = true;
                        if (!hasStoragePermission()) {
                            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            ActivityCompat.requestPermissions(PlayVideoActivity.this, permissions, REQUEST_STORAGE);
                        } else {
                            if (Utilities.isDownloadManagerAvailable(PlayVideoActivity.this)) {
                                downloadVideo();
                            }
                        }
                    }
                }
            });
        }
        AppPreferences.INSTANCE.increaseOpenApps(AppPreferences.VIDEO);
        //ads
        initInterstitialAd();
        // Read after the increase, so the count includes this open; e.g. a count of 5 or 10 loads
        // an ad, while 6 does not.
        int countOpen = AppPreferences.INSTANCE.getCountOpenApps(AppPreferences.VIDEO);
        showInterAds(countOpen, 5);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        releasePlayer();
        // Cleared so the new video starts from its beginning rather than from the old video's
        // saved position; the following onResume rebuilds the player because releasePlayer left
        // mPlayer null.
        isTimelineStatic = false;
        setIntent(intent);
        VIDEO_URL = intent.getStringExtra("VideoUrl");
    }


    private void initializePlayer() {

        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveVideoTrackSelection.Factory(bandwidthMeter);
        mTrackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        LoadControl loadControl = new DefaultLoadControl();

        mPlayer = ExoPlayerFactory.newSimpleInstance(this, mTrackSelector, loadControl);
        mPlayer.setPlayWhenReady(shouldAutoPlay);

        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "TestVideoPlayer"), BANDWIDTH_METER);

        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        // Progressive single-file source with no event handler or listener, so load errors are not
        // reported here.
        MediaSource videoSource = new ExtractorMediaSource(Uri.parse(VIDEO_URL), dataSourceFactory, extractorsFactory, null, null);
        mPlayer.prepare(videoSource);

        mExoPlayerView.setPlayer(mPlayer);

        if (isTimelineStatic) {
            // C.TIME_UNSET comes from releasePlayer when the window was not seekable, so only the
            // window is restored.
            if (mPlayerPosition == C.TIME_UNSET) {
                mPlayer.seekToDefaultPosition(mPlayerCurrentWindowsIndex);
            } else {
                mPlayer.seekTo(mPlayerCurrentWindowsIndex, mPlayerPosition);
            }

            // Posted to the main thread's queue so the control view refreshes on a later loop
            // pass, after setPlayer has taken effect.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mExoPlayerView.updatePlayBackControl();
                }
            });
            isTimelineStatic = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Skips building when onCreate or an earlier resume already made a player.
        if (mPlayer == null) {
            initializePlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Releasing on every pause frees the decoder and network; resume rebuilds from the saved
        // state.
        releasePlayer();
    }

    private void releasePlayer() {

        if (mPlayer != null) {

            // Kept so a video the user had paused stays paused after resume.
            shouldAutoPlay = mPlayer.getPlayWhenReady();
            mPlayerCurrentWindowsIndex = mPlayer.getCurrentWindowIndex();
            mPlayerPosition = C.TIME_UNSET;
            Timeline timeline = mPlayer.getCurrentTimeline();
            // The position is saved only for a seekable window; otherwise it stays C.TIME_UNSET
            // and a restore seeks to the default position.
            if (timeline != null && !timeline.isEmpty() && timeline.getWindow(mPlayerCurrentWindowsIndex, mTimelineWindow).isSeekable) {
                mPlayerPosition = mPlayer.getCurrentPosition();
                isTimelineStatic = true;
            }

            mPlayer.release();
            mPlayer = null;

            mTrackSelector = null;
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        // True when the timeline has windows and its last window is not dynamic, i.e. its position
        // can be restored later.
        isTimelineStatic = !timeline.isEmpty() &&
                !timeline.getWindow(timeline.getWindowCount() - 1, mTimelineWindow).isDynamic;

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity() {

    }

    @Override
    public void onVisibilityChange(int visibility) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false so the message counts as not handled.
        return false;
    }

    /**
     * Saves the video into Pictures/appDirectoryName as VIDEO_ followed by the current
     * milliseconds, with a ".3gp" extension when the URL contains ".3gp" and ".mp4" otherwise, and
     * lets DownloadManager fetch it over Wi-Fi or mobile data.
     */
    private void downloadVideo() {
        try {

            File imageStorageDir = new File(
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), appDirectoryName);

            if (!imageStorageDir.exists()) {
                imageStorageDir.mkdirs();
            }
            String imgExtension = ".mp4";
            if (VIDEO_URL.contains(".3gp")) {
                imgExtension = ".3gp";
            }
            String file = "VIDEO_" + System.currentTimeMillis() + imgExtension;

            DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(VIDEO_URL));
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                    | DownloadManager.Request.NETWORK_MOBILE);

            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, appDirectoryName + File.separator + file)
                    .setTitle(file)
                    .setDescription(getString(R.string.lbl_save_image))
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            dm.enqueue(request);

            // Cleared only after a successful enqueue, so a later permission grant does not start
            // a second download.
            isDownloadVideo = false;

            Snackbar.make(root, getString(R.string.loading), BaseTransientBottomBar.LENGTH_SHORT).show();

        } catch (IllegalStateException ex) {
            // setDestinationInExternalPublicDir throws IllegalStateException when the public
            // directory can't be used or created, and that case is shown as the permission
            // message.
            Snackbar.make(root, getString(R.string.permission_not_granted), BaseTransientBottomBar.LENGTH_SHORT).show();
        } catch (Exception ex) {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE: {
                // grantResults is empty when the request is cancelled; only the first entry is
                // checked because a single permission is requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (isDownloadVideo) {
                        downloadVideo();
                    }

                } else {

                    Snackbar.make(root, getString(R.string.permission_not_granted), BaseTransientBottomBar.LENGTH_LONG).show();
                }
                break;
            }
            default:
                // Request codes other than REQUEST_STORAGE go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }


    InterstitialAd mInterstitial;

    void initInterstitialAd() {
        mInterstitial = new InterstitialAd(this);
        mInterstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Shows as soon as loading finishes; loading only starts in showInterAds, so no ad
                // appears unless that call fires.
                mInterstitial.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });
    }

    /**
     * Loads an ad only when ads are enabled and times is a positive multiple of count; e.g. times
     * 10 with count 5 loads, times 0 does not; count must be non-zero or the remainder throws
     * ArithmeticException.
     */
    void showInterAds(int times, int count) {
        if (ApplicationLoader.isShowAds) {
            if (times > 0 && times % count == 0) {
                // Null until initInterstitialAd runs, so that call must come before this one.
                if (mInterstitial != null) {
                    mInterstitial.loadAd(new AdRequest.Builder().build());
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so the exit animation reverses the slide-in chosen in onCreate.
        overridePendingTransition(R.anim.fade_forward, R.anim.slide_out_right);
    }
}
