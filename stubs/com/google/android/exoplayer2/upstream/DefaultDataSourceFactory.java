/* Stand-in for ExoPlayer 2 (a renderer, not rebuilt here): the default data source factory. */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory implements DataSource.Factory {
    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
