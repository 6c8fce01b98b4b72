/* Stand-in for ExoPlayer 2 (a renderer, not rebuilt here): the track selector. */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
}
