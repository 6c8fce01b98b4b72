/* Stand-in for ExoPlayer 2 (a renderer, not rebuilt here): the default extractors. */
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory implements ExtractorsFactory {
}
