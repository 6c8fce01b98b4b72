/* Stand-in for ExoPlayer 2 (a renderer, not rebuilt here): it draws and sounds nothing, but keeps the play state,
 * position, speed and volume, reads the duration from the file, reports STATE_READY after prepare
 * and STATE_ENDED when the position reaches the end, on the main thread as the real player does. */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long duration;
    private long position;
    private long startedAt;
    private float speed = 1;
    private float volume = 1;

    private final Runnable ended = new Runnable() {
        @Override
        public void run() {
            position = duration;
            playWhenReady = false;
            setState(STATE_ENDED);
        }
    };

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        Uri uri = ((ExtractorMediaSource) mediaSource).getUri();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                retriever.setDataSource(uri.getPath());
            } else {
                retriever.setDataSource(context, uri);
            }
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            final ExoPlaybackException error = new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, new IOException(e));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (EventListener listener : listeners) {
                        listener.onPlayerError(error);
                    }
                }
            });
            return;
        }
        position = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                setState(STATE_READY);
            }
        });
    }

    private void setState(int newState) {
        state = newState;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private boolean isRunning() {
        return playWhenReady && state == STATE_READY;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean play) {
        position = getCurrentPosition();
        // No listener hears of this, unlike ExoPlayer, which calls onPlayerStateChanged when
        // playWhenReady changes.
        playWhenReady = play;
        schedule();
    }

    /** Starts the clock and the end event while playing, stops both otherwise. */
    private void schedule() {
        handler.removeCallbacks(ended);
        startedAt = SystemClock.uptimeMillis();
        if (isRunning()) {
            handler.postDelayed(ended, (long) ((duration - position) / speed));
        }
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        if (!isRunning()) {
            return position;
        }
        return Math.min(duration, position + (long) ((SystemClock.uptimeMillis() - startedAt) * speed));
    }

    public void seekTo(long positionMs) {
        position = Math.max(0, Math.min(duration, positionMs));
        // Listeners are not told of this return to STATE_READY, unlike ExoPlayer, which reports
        // state changes after a seek.
        if (state == STATE_ENDED) {
            state = STATE_READY;
        }
        schedule();
    }

    public void setPlaybackParameters(PlaybackParameters parameters) {
        position = getCurrentPosition();
        speed = parameters.speed;
        schedule();
    }

    public PlaybackParameters getPlaybackParameters() {
        // Pitch comes back equal to speed, and any pitch passed in is dropped, unlike ExoPlayer,
        // which keeps it.
        return new PlaybackParameters(speed, speed);
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public void stop() {
        position = getCurrentPosition();
        handler.removeCallbacks(ended);
        // This is set without telling listeners, unlike ExoPlayer, whose stop reports STATE_IDLE.
        state = STATE_IDLE;
    }

    public void release() {
        stop();
        listeners.clear();
    }
}
