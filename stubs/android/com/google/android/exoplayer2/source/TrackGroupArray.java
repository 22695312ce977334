/* Stand-in for ExoPlayer r2.1's API as this app calls it: it keeps a player's state and plays nothing. */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
