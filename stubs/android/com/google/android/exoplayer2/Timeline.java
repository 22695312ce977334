/* Stand-in for ExoPlayer r2.1's API as this app calls it: it keeps a player's state and plays nothing. */
package com.google.android.exoplayer2;

/** A timeline of windows that are all seekable and static, as for a prepared media file. */
public final class Timeline {

    public static final class Window {
        public boolean isSeekable;
        public boolean isDynamic;
    }

    private final int windowCount;

    /**
     * ExoPlayer's Timeline is abstract; this one is built from a window count.
     */
    public Timeline(int windowCount) {
        this.windowCount = windowCount;
    }

    public boolean isEmpty() {
        return windowCount == 0;
    }

    public int getWindowCount() {
        return windowCount;
    }

    public Window getWindow(int windowIndex, Window window) {
        window.isSeekable = true;
        window.isDynamic = false;
        return window;
    }
}
