/* Stand-in for ExoPlayer 2 (a renderer, not rebuilt here): track groups, handed to listeners. */
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
