/* Stand-in for ExoPlayer 2 (a renderer, not rebuilt here): a media source. */
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
