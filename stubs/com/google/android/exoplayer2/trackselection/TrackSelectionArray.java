/* Stand-in for ExoPlayer 2 (a renderer, not rebuilt here): track selections, handed to listeners. */
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
