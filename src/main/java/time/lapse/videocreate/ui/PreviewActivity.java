/*
 * Plays one video file with ExoPlayer, without its own controls, and starts playing at once. The
 * single play/pause image toggles playWhenReady through setPlaying, which keeps the icon and the
 * player in step; the end of playback rewinds and pauses, leaving the activity pauses it, and
 * destroying it releases the player.
 */
package time.lapse.videocreate.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import time.lapse.videocreate.R;
import time.lapse.videocreate.utils.Constants;

/**
 * Plays the video at the "videourl" extra. A lapse that was just made ("isfrommain" false) is
 * new to the home screen, so home is told to list its videos again.
 */
public class PreviewActivity extends AppCompatActivity {
    SimpleExoPlayerView exoPlayerview;
    SimpleExoPlayer exoPlayer;
    ImageView iv_play;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_video);
        String videourl = getIntent().getStringExtra("videourl");
        // The default of true means a caller that omits the extra, such as MyCreationsActivity,
        // sends nothing.
        if (!getIntent().getBooleanExtra("isfrommain", true)) {
            // The package keeps the broadcast inside the app, where home's receiver listens.
            sendBroadcast(new Intent(Constants.UpdateHomeVideos).setPackage(getPackageName()));
        }

        exoPlayerview = findViewById(R.id.exoplayer);
        iv_play = findViewById(R.id.iv_play);
        exoPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector());
        exoPlayerview.setPlayer(exoPlayer);
        // With the controller off, iv_play is the only way to start or pause playback.
        exoPlayerview.setUseController(false);
        exoPlayer.prepare(new ExtractorMediaSource(Uri.parse(videourl), new DefaultDataSourceFactory(this, "exoplayer"), new DefaultExtractorsFactory(), null, null));
        exoPlayer.addListener(new ExoPlayer.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // At the end the video rewinds and waits for the next tap on play.
                if (playbackState == Player.STATE_ENDED) {
                    exoPlayer.seekTo(0);
                    setPlaying(false);
                }
            }
        });
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads the player's own playWhenReady rather than the icon, so the two
                // cannot drift apart.
                setPlaying(!exoPlayer.getPlayWhenReady());
            }
        });
        setPlaying(true);
    }

    /**
     * Sets playWhenReady and the matching icon together: the pause icon shows while playing and
     * the play icon while paused.
     */
    private void setPlaying(boolean play) {
        exoPlayer.setPlayWhenReady(play);
        iv_play.setImageResource(play ? R.drawable.ic_pause : R.drawable.ic_play);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here means that coming back to the screen leaves the video paused until play is
        // tapped.
        setPlaying(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released first, and the view's player is then cleared so the view keeps no
        // reference to the released instance.
        exoPlayer.release();
        exoPlayerview.setPlayer(null);
    }
}
