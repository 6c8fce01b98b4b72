/* Stand-in for ExoPlayer 2 (a renderer, not rebuilt here): speed and pitch. */
package com.google.android.exoplayer2;

public class PlaybackParameters {
    public final float speed;
    public final float pitch;

    public PlaybackParameters(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }
}
