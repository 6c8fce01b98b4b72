/* Stand-in for ExoPlayer 2 (a renderer, not rebuilt here): a timeline, handed to listeners. */
package com.google.android.exoplayer2;

public class Timeline {
}
