package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class, which SDK 35 lacks, so
 * WallpaperManager could not load there. This empty class lets it load; SDK 35 never calls it.
 */
public final class WallpaperDescription {
}
