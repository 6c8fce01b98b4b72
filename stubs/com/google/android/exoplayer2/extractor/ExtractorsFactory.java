/* Stand-in for ExoPlayer 2 (a renderer, not rebuilt here): makes extractors. */
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
