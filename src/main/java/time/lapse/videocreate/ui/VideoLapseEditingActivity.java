package time.lapse.videocreate.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import time.lapse.videocreate.R;
import time.lapse.videocreate.adapter.DeviceSoundListAdapter;
import time.lapse.videocreate.adapter.SoundListAdapter;
import time.lapse.videocreate.adapter.SpeedRecyclerAdapter;
import time.lapse.videocreate.interfaces.OnSoundSelection;
import time.lapse.videocreate.model.SoundModel;
import time.lapse.videocreate.utils.StorageUtils;

public class VideoLapseEditingActivity extends AppCompatActivity implements OnSoundSelection {
    ImageView iv_play;
    String vidPath;
    /**
     * Set only by isVideo4K; when true, createFinalVideo asks for confirmation before encoding,
     * because scaleCode then shrinks the picture.
     */
    boolean isVideo4k = false;
    /**
     * Either empty or a scale filter ending in a comma. It is spliced between "[0:v]" and
     * "setpts=" in every video filter chain, so the chain reads [0:v]setpts=... normally, or
     * [0:v]scale=1080:-2,setpts=... for a large video.
     */
    String scaleCode = "";
    int rotatiobDegree;
    /**
     * Speed multiplier, 1 to 10, shared by the preview rate (PlaybackParameters), the volume rule
     * in muteOperation and the FFmpeg setpts and atempo values in startConversion.
     */
    int currentSpeed = 1;
    boolean isPlaying = false;
    /**
     * Order matters: setUpSpeedRecyclerview maps list positions 0 to 4 to these labels, and the
     * custom dialog scrolls to positions 0 to 3 for speeds 1, 2, 4 and 6.
     */
    String[] ary_SpeedString = {"Normal", "2X", "4X", "6X", "Custom"};
    /**
     * isMute wins over everything else: muteOperation silences the video, the music player volume
     * is zeroed, and the export drops all audio with -an.
     */
    boolean isMute = false;
    /**
     * True while a track with a non-null path is chosen; it silences the video's own sound in the
     * preview and selects the music branch of the export command.
     */
    boolean isMusicSelected = false;
    boolean previewWithSelectedMusic = false;
    SeekBar sb_videoduration;
    TextView tv_currentTime, tv_end, tv_musicName, tv_speedcount;
    RecyclerView rv_speed;
    SpeedRecyclerAdapter adp_speed;
    LinearLayout ll_customspeed, ll_music, ll_btn_sound, ll_btn_speed, ll_eop_music, ll_eop_speed;
    DisplayMetrics displayMetrics = new DisplayMetrics();
    Animation slideUp;
    Animation slideDown;
    int screenHeight, screenWidth, finalHeight, finalwidth, vidvw, vidvh, oVWidth, oVHeight;
    /**
     * vidDuration is read from the raw path in onCreate and gates the longer speeds and the
     * progress estimate; mDuration is read through the FileProvider Uri in setExoplayer and
     * becomes the -t limit. Each falls back to 0 when the metadata can't be read.
     */
    long vidDuration, mDuration;
    CheckBox cb_mute;
    SimpleExoPlayerView exoPlayerview;
    MediaSource mediaSource;
    SimpleExoPlayer exoPlayer;
    String ATEMPO_FILTER;
    /**
     * -1 until a custom speed is applied by allInOneOperations; after that the custom dialog opens
     * pre-filled with it.
     */
    int customSpeed = -1;

    private FrameLayout adContainerView;
    private AdView adView;
    private InterstitialAd mInterstitialAd;

    private BottomSheetDialog mBottomSheetDialog;
    private DeviceSoundListAdapter deviceSoundListAdapter;

    /**
     * Replaced as a whole by LongOperation.onPostExecute; until then it is the empty list, so a
     * bottom sheet opened early shows the empty view.
     */
    ArrayList<SoundModel> device_sounds_list = new ArrayList<>();

    /**
     * Entry 0 is always the "None" model with a null path and whichSound 0; bundled mp3 assets
     * follow with whichSound 1.
     */
    private ArrayList<SoundModel> soundList;
    RecyclerView rv_soundRecyclerview;
    /**
     * The track last chosen or auditioned. It starts as the "None" entry and becomes null after
     * cancelMusic, and it is what enabledisableMusicSelection and the audition completion listener
     * read.
     */
    private SoundModel playing_model;

    LinearLayout ll_custommusic, ll_select_sound;
    /**
     * In both arrays, index 0 is the speed tab and index 1 the music tab; onclicks colours one and
     * greys the other.
     */
    TextView[] tv_btmicon = new TextView[2];
    ImageView[] iv_btmicon = new ImageView[2];

    private SoundListAdapter soundListAdapter;

    String TAG = "adsLog";

    /**
     * Created with the activity on the UI thread, so mRunnableVideoRun runs there and may touch
     * views.
     */
    Handler mHandlerVideoTime = new Handler();
    /**
     * Adapter position of the last audition tap, -1 before any; onPlaySelect compares against it
     * to tell a second tap on the same row from a tap on another row.
     */
    int currentPosition = -1;
    /**
     * FFmpeg input index of the audio to use: 0 when the video has an audio track, 1 when a silent
     * anullsrc input was added after it.
     */
    int videoAudioIndex = 0;
    /**
     * mMediaPlayer plays the chosen track together with the preview; mMediaPlayer_for_check only
     * auditions tracks from the bottom sheet and is released when no longer needed.
     */
    private MediaPlayer mMediaPlayer, mMediaPlayer_for_check;
    private String mScreenshotPath;
    /**
     * Set in createFinalVideo before startConversion runs; bundled tracks are copied here so
     * FFmpeg gets a real file path.
     */
    private String soundFileFolder;
    /**
     * 0 for no track, 1 for a bundled asset, 2 for a device file, taken from the chosen
     * SoundModel; doInBackground uses it to decide how to resolve savedMusicPath.
     */
    private int whichSoundSelected = 0;
    private String savedMusicPath = "";
    /**
     * Numbers asset tracks as Sound 1, Sound 2 and so on. It advances for every listing entry,
     * including ones that are not mp3 files, so the numbers follow listing position.
     */
    private int counter = 1;
    private String selectedSoundOriginalName = "None";
    TextView tv_hint, tv_musichint;
    /**
     * Formats milliseconds as mm:ss without wrapping minutes at an hour: 125000 gives 2 minutes
     * and 125 - 120 = 5 seconds, so "02:05", and 3900000 gives "65:00". Negative input shows as
     * "00:00". ParseException is only declared, but callers must still catch it.
     */
    public static String formatTimeUnit(long timeInMilliseconds) throws ParseException {
        if (timeInMilliseconds < 0) timeInMilliseconds = 0;
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds),
                TimeUnit.MILLISECONDS.toSeconds(timeInMilliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds)));
    }

    /**
     * Reads the has-audio metadata key, which is "yes" when the container has an audio track; a
     * null or any other value counts as no audio. An exception from setDataSource is not caught
     * here and reaches the caller.
     */
    private boolean isVideoHaveAudioTrack(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        String hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
        try {
            // release() declares IOException on newer platform versions, hence the try.
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return hasAudio != null && hasAudio.equals("yes");
    }

    /**
     * Pauses the banner. If the preview is running, it also stops video, music and the position
     * polling together through pauseVideo. exoPlayer is assumed set, which onCreate does before
     * the activity can pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
        if (exoPlayer.getPlayWhenReady()) {
            pauseVideo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Runs from a post in onCreate so the container has been measured and getAdSize can use its
     * real width; clearing the container first keeps a single banner in it.
     */
    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_lapse_speed));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
    }

    /**
     * Converts the container width from pixels to dp for an adaptive banner: a 1080 px wide
     * container at density 2.75 gives (int)(1080 / 2.75) = 392 dp. A width of 0 means the
     * container has not been laid out, so the full screen width is used instead.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();
        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Loads asynchronously. mInterstitialAd stays null until onAdLoaded, and a failed load leaves
     * it null, in which case showInterstitialAd only logs.
     */
    void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(
                this,
                getString(R.string.full_lapse_speed_done),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Shows the loaded ad once: onAdShowedFullScreenContent clears the reference, so a second call
     * only logs that no ad is ready. No new ad is loaded afterwards.
     */
    void showInterstitialAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d("TAG", "The ad was dismissed.");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.d("TAG", "The ad failed to show.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    mInterstitialAd = null;
                    Log.d("TAG", "The ad was shown.");
                }
            });
        } else {
            Log.d(TAG, "The interstitial ad wasn't ready yet.");
        }
    }

    /**
     * The order of steps matters. init builds soundList and its adapter before Listners attaches
     * that adapter, setExoplayer creates the player the listeners use, and playing_model can only
     * take soundList's first entry after init. isVideo4K runs last and may finish the activity if
     * the video's size can't be read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editing_v1);
        adContainerView = findViewById(R.id.ad_view_container);
        adContainerView.post(() -> {
            loadBanner();
        });
        loadInterstitialAd();

        // The device audio scan starts first so it can run while the screen is built; its result
        // only arrives in onPostExecute.
        new LongOperation(device_sounds_list).execute();

        vidPath = getIntent().getStringExtra(MainActivity.s_PassedArgument);

        try {
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(vidPath);
            // A missing or unreadable duration makes parseLong throw and leaves vidDuration at 0.
            // That later refuses 4X and 6X in the list and custom speeds from 6 to 10.
            vidDuration = Long.parseLong(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            metaRetriever.release();
        } catch (Exception e) {
            vidDuration = 0;
        }

        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);

        init();
        setExoplayer();
        Listners();
        onclicks();
        playing_model = soundList.get(0);

        ATEMPO_FILTER = "[0:a]atempo=1[a1]";
        isVideo4K(vidPath);
    }

    /**
     * Looks up the views and builds the on-screen track list. The "None" entry goes in at index 0
     * before listAssetFiles appends bundled tracks, so position 0 always means no music.
     * mMediaPlayer starts with no source set.
     */
    private void init() {

        rv_speed = findViewById(R.id.rv_speed);
        iv_play = findViewById(R.id.iv_play);
        sb_videoduration = findViewById(R.id.sb_videoduration);
        tv_currentTime = findViewById(R.id.tv_currenttime);
        tv_end = findViewById(R.id.tv_endtime);
        ll_customspeed = findViewById(R.id.ll_customspeed);
        tv_speedcount = findViewById(R.id.tv_speecount);
        ll_music = findViewById(R.id.ll_add_music);
        ll_select_sound = findViewById(R.id.ll_select_sound);
        ll_btn_sound = findViewById(R.id.ll_btn_sound);
        ll_btn_speed = findViewById(R.id.ll_btn_speed);

        ll_eop_music = findViewById(R.id.ll_music);
        ll_eop_speed = findViewById(R.id.ll_speed);

        ll_custommusic = findViewById(R.id.ll_custommusic);
        rv_soundRecyclerview = findViewById(R.id.sounds_recyclerview);
        tv_musicName = findViewById(R.id.tv_musicname);
        tv_btmicon[0] = findViewById(R.id.txt_speed);
        tv_btmicon[1] = findViewById(R.id.txt_music);

        iv_btmicon[0] = findViewById(R.id.img_speed);
        iv_btmicon[1] = findViewById(R.id.img_music);

        cb_mute = findViewById(R.id.cb_mute);
        soundList = new ArrayList<>();

        SoundModel soundModel = new SoundModel();
        soundModel.setSelected(true);
        soundModel.setSound_name("None");
        soundModel.setSound_path(null);
        soundModel.setWhichSound(0);
        soundList.add(0, soundModel);
        rv_soundRecyclerview.setItemAnimator(new DefaultItemAnimator());
        listAssetFiles("sounds");
        soundListAdapter = new SoundListAdapter(this, soundList, this);
        mMediaPlayer = new MediaPlayer();
        tv_hint = findViewById(R.id.tv_hint);
        tv_musichint = findViewById(R.id.tv_musichint);
    }

    /**
     * Walks the asset tree below path recursively. AssetManager.list returns the children of a
     * folder and an empty array for a file, so for a file the recursive call adds nothing and
     * returns true, and the caller then checks the entry's name. Each name ending in .mp3 becomes
     * a SoundModel whose Uri path is also stored as its original name; setupMusicPlayer and
     * playSoundsForCheck later put "sounds" in front of that path to open the asset. Any
     * IOException stops the walk and returns false.
     */
    private boolean listAssetFiles(String path) {//Add Assets Folder to Sounds RecyclerView

        String[] list;
        try {
            list = getAssets().list(path);
            if (list.length > 0) {
                // This is a folder
                for (String file : list) {
                    // A false result from a nested call stops the whole walk, so entries after a
                    // failing folder are not added.
                    if (!listAssetFiles(path + "/" + file))
                        return false;
                    else {
                        File file1 = new File(file);
                        Uri displayUri = Uri.fromFile(file1);
                        if (displayUri.getPath().endsWith(".mp3")) {
                            SoundModel soundModel = new SoundModel();
                            String name = "Sound ".concat(counter + "");
                            soundModel.setSelected(false);
                            soundModel.setSound_name(name);
                            soundModel.setSound_path(displayUri);
                            soundModel.setWhichSound(1);
                            soundModel.setOri_sound_name(displayUri.getPath());
                            soundList.add(soundModel);
                        }
                        counter += 1;
                    }
                }
            }
        } catch (IOException e) {
            return false;
        }

        return true;
    }

    /**
     * Wires the play button, seek bar and mute box, then attaches the two list adapters;
     * setUpMusicRecyclerview needs soundListAdapter from init.
     */
    private void Listners() {

        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The toggle is decided by isPlaying, which pauseVideo and playVideo keep up to
                // date, rather than by the player's own state.
                if (isPlaying) {
                    pauseVideo();
                } else {
                    playVideo();
                }
            }
        });

        sb_videoduration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags seek. Without this check, the programmatic setProgress calls
                // from videoPlayHandler every 100 ms would feed back into seeks.
                if (b) {
                    exoPlayer.seekTo(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        cb_mute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Playback stops first so the volume change and the rewind below happen on a
                // paused preview.
                pauseVideo();

                if (b) {
                    isMute = true;
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setVolume(0, 0);
                    }
                } else {
                    isMute = false;

                    if (mMediaPlayer != null) {
                        mMediaPlayer.setVolume(1, 1);
                    }
                }
                // muteOperation sets the video's volume from the new isMute, and
                // resetAudVidStatics then rewinds both players to the start.
                muteOperation();
                resetAudVidStatics();
            }
        });

        setUpSpeedRecyclerview();
        setUpMusicRecyclerview();
    }

    /**
     * Sets up the add-music button and the two tabs; each tab colours its own label and icon and
     * shows only its own panel.
     */
    private void onclicks() {
        ll_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview is paused before the device-sound sheet opens, so auditioning a
                // track does not overlap it.
                pauseVideo();
                showFormatBottomSheet();
            }
        });

        ll_btn_speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_btmicon[0].setTextColor(getResources().getColor(R.color.mainactivity_color));
                tv_btmicon[1].setTextColor(getResources().getColor(R.color.color_gray));
                iv_btmicon[0].setColorFilter(getResources().getColor(R.color.mainactivity_color));
                iv_btmicon[1].setColorFilter(getResources().getColor(R.color.color_gray));
                ll_eop_music.setVisibility(View.GONE);
                ll_eop_speed.setVisibility(View.VISIBLE);
            }
        });

        ll_btn_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refreshes whether the track list may be used, which depends on the current mute
                // state, before the music panel is shown.
                enabledisableMusicSelection();
                tv_btmicon[1].setTextColor(getResources().getColor(R.color.mainactivity_color));
                tv_btmicon[0].setTextColor(getResources().getColor(R.color.color_gray));
                iv_btmicon[1].setColorFilter(getResources().getColor(R.color.mainactivity_color));
                iv_btmicon[0].setColorFilter(getResources().getColor(R.color.color_gray));
                ll_eop_music.setVisibility(View.VISIBLE);
                ll_eop_speed.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Maps taps in the speed list to the speed methods. 4X needs a video of at least 10 seconds
     * and 6X at least 18 seconds; a 9000 ms video, for example, gets a toast instead of 4X.
     * Position 4 opens the custom dialog.
     */
    private void setUpSpeedRecyclerview() {
        adp_speed = new SpeedRecyclerAdapter(ary_SpeedString);
        rv_speed.setAdapter(adp_speed);
        rv_speed.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adp_speed.setClickListners(new SpeedRecyclerAdapter.clickListners() {
            @Override
            public void onSpeedSelectListner(int position) {
                switch (position) {
                    case 0:
                        speed1x();
                        break;
                    case 1:
                        speed2X();
                        break;
                    case 2:
                        if (vidDuration < 10000) {
                            Toast.makeText(VideoLapseEditingActivity.this, "It is not convenient to exceed lapse's length for better use!", Toast.LENGTH_SHORT).show();
                        } else {
                            speed4X();
                        }
                        break;
                    case 3:
                        if (vidDuration < 18000) {
                            Toast.makeText(VideoLapseEditingActivity.this, "It is not convenient to exceed lapse's length for better use!", Toast.LENGTH_SHORT).show();
                        } else {
                            speed6X();
                        }
                        break;
                    case 4:
                        showSpeedTakenDialog();
                        break;
                }
            }
        });
    }

    private void setUpMusicRecyclerview() {
        rv_soundRecyclerview.setAdapter(soundListAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv_soundRecyclerview.setLayoutManager(layoutManager);
    }

    /**
     * Asks for a whole speed from 1 to 10. Speeds 1, 2, 4 and 6 go to the preset methods; 3, 5, 7,
     * 8, 9 and 10 go to allInOneOperations, which also shows the custom-speed panel. The dialog is
     * 90% of the width stored in MainActivity.displayMetrics.
     */
    private void showSpeedTakenDialog() {

        if (exoPlayer.getPlayWhenReady()) {
            pauseVideo();
        }
        Dialog d = new Dialog(this);
        d.setContentView(R.layout.dialog_customspeed);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int dialog_width = (int) (MainActivity.displayMetrics.widthPixels * .90);
        d.getWindow().setLayout(dialog_width, ViewGroup.LayoutParams.WRAP_CONTENT);
        d.show();

        TextView okButton = d.findViewById(R.id.tv_ok);
        TextView cancelButton = d.findViewById(R.id.tv_cancel);
        EditText et_speed = d.findViewById(R.id.et_speed);

        // Pre-fills the last custom speed. Cancelling clears the field, but it is filled again the
        // next time the dialog opens while customSpeed is set.
        if (customSpeed != -1) {
            et_speed.setText(customSpeed + "");
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty field only shows a toast and leaves the dialog open.
                if (et_speed.getText().toString().isEmpty()) {
                    Toast.makeText(VideoLapseEditingActivity.this, "Enter value from 1 to 10!", Toast.LENGTH_SHORT).show();
                } else {
                    int speed = Integer.parseInt(et_speed.getText().toString());
                    // Out-of-range values, such as 0 or 11, also leave the dialog open.
                    if (speed > 10 || speed <= 0) {
                        Toast.makeText(VideoLapseEditingActivity.this, "Speed must be between 1 to 10!", Toast.LENGTH_SHORT).show();
                    } else {
                        // Each speed of 6 or more needs the video to be at least speed × 1000 ms
                        // long, so 8X needs 8000 ms; shorter videos get a toast. Speeds 2 to 5
                        // have no length check here.
                        if (speed % 2 == 0) {
                            switch (speed) {
                                case 10:
                                    if (vidDuration < 10000) {
                                        Toast.makeText(VideoLapseEditingActivity.this, "Can not exceed lapse's length!", Toast.LENGTH_SHORT).show();
                                    } else {
                                        allInOneOperations(10, d);
                                        ATEMPO_FILTER = null;
                                    }
                                    break;
                                case 8:
                                    if (vidDuration < 8000) {
                                        Toast.makeText(VideoLapseEditingActivity.this, "Can not exceed lapse's length!", Toast.LENGTH_SHORT).show();
                                    } else {
                                        allInOneOperations(8, d);
                                        ATEMPO_FILTER = null;
                                    }
                                    break;
                                case 6:
                                    if (vidDuration < 6000) {
                                        Toast.makeText(VideoLapseEditingActivity.this, "Can not exceed lapse's length!", Toast.LENGTH_SHORT).show();
                                    } else {
                                        speed6X();
                                    }
                                    break;
                                case 4:
                                    speed4X();
                                    break;
                                case 2:
                                    speed2X();
                                    break;
                            }
                        } else {
                            switch (speed) {
                                case 9:
                                    if (vidDuration < 9000) {
                                        Toast.makeText(VideoLapseEditingActivity.this, "Can not exceed lapse's length!", Toast.LENGTH_SHORT).show();
                                    } else {
                                        allInOneOperations(9, d);
                                        ATEMPO_FILTER = null;
                                    }
                                    break;
                                case 7:
                                    if (vidDuration < 7000) {
                                        Toast.makeText(VideoLapseEditingActivity.this, "Can not exceed lapse's length!", Toast.LENGTH_SHORT).show();
                                    } else {
                                        allInOneOperations(7, d);
                                        ATEMPO_FILTER = null;
                                    }
                                    break;
                                case 5:
                                    allInOneOperations(5, d);
                                    break;
                                case 3:
                                    allInOneOperations(3, d);
                                    ATEMPO_FILTER = null;
                                    break;
                                case 1:
                                    speed1x();
                                    break;
                            }
                        }
                        // Only the preset speeds have a list entry to scroll to; positions 0 to 3
                        // match ary_SpeedString.
                        if (speed == 1) {
                            rv_speed.smoothScrollToPosition(0);
                        } else if (speed == 2) {
                            rv_speed.smoothScrollToPosition(1);
                        } else if (speed == 4) {
                            rv_speed.smoothScrollToPosition(2);
                        } else if (speed == 6) {
                            rv_speed.smoothScrollToPosition(3);
                        }
                        // Reached for every in-range value, so the dialog also closes when a
                        // length check refused the speed.
                        d.dismiss();
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();

                et_speed.setText("");
            }
        });
    }

    /**
     * Builds the preview: an ExtractorMediaSource from the path given in the intent, and a
     * SimpleExoPlayer with no on-screen controller, since the activity's own button and seek bar
     * drive it. A listener keeps the seek bar in step and handles the end of playback and errors.
     */
    private void setExoplayer() {
        exoPlayerview = findViewById(R.id.ep_videoplayer);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, "exoplayer");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        mediaSource = new ExtractorMediaSource(Uri.parse(vidPath), dataSourceFactory, extractorsFactory, null, null);

        try {
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            // The duration here is read through the app's FileProvider authority; on any failure
            // mDuration falls back to 0.
            Uri videoUri = FileProvider.getUriForFile(getApplicationContext(), "time.lapse.videocreate.provider", new File(vidPath));
            metaRetriever.setDataSource(this, videoUri);
            mDuration = Long.parseLong(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            metaRetriever.release();
        } catch (Exception e) {
            mDuration = 0;
        }

        exoPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector());
        exoPlayerview.setPlayer(exoPlayer);
        // prepare loads the media without starting it; playback begins only when playVideo sets
        // playWhenReady.
        exoPlayer.prepare(mediaSource);
        exoPlayerview.setUseController(false);

        exoPlayer.addListener(new ExoPlayer.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                // Once ready, the seek bar's range becomes the video length in milliseconds,
                // matching the positions videoPlayHandler and the seek listener use.
                if (playbackState == Player.STATE_READY) {
                    sb_videoduration.setMax((int) exoPlayer.getDuration());
                    try {
                        tv_currentTime.setText("" + formatTimeUnit(exoPlayer.getCurrentPosition()));
                        tv_end.setText("" + formatTimeUnit(exoPlayer.getDuration()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // At the end the video goes back to 10 ms and the music to 0, and the preview is
                // paused, so the next play starts both from the start together.
                if (playbackState == Player.STATE_ENDED) {
                    exoPlayer.seekTo(10);
                    if (mMediaPlayer != null) {
                        mMediaPlayer.seekTo(0);
                    }
                    pauseVideo();

                    sb_videoduration.setProgress((int) exoPlayer.getCurrentPosition());

                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Only renderer errors end the screen; source and unexpected errors are only
                // logged.
                switch (error.type) {
                    case ExoPlaybackException.TYPE_SOURCE:
                        Log.e("CheckExoPlayer", "TYPE_SOURCE: " + error.getSourceException().getMessage());
                        break;

                    case ExoPlaybackException.TYPE_RENDERER:
                        Log.e("CheckExoPlayer", "TYPE_RENDERER: " + error.getRendererException().getMessage());

                        // The dialog has no cancel button and can't be dismissed otherwise, so Go
                        // Back is the only way on. A file passed in from the camera is deleted on
                        // the way out, as in onBackPressed.
                        showVideoErrorDailog("Opps!", "Sorry, Video is not Supported.", true, "Go Back", "", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showInterstitialAd();
                                finish();
                                if (getIntent().getBooleanExtra(MainActivity.CameraPassedArgument, false)) {
                                    File f = new File(vidPath);
                                    if (f.exists()) {
                                        f.delete();
                                    }
                                }
                            }
                        }, null);

                        break;

                    case ExoPlaybackException.TYPE_UNEXPECTED:
                        Log.e("CheckExoPlayer", "TYPE_UNEXPECTED: " + error.getUnexpectedException().getMessage());
                        break;
                }
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });
    }

    /**
     * Renders the export. onPreExecute shows a non-cancelable progress dialog on the UI thread.
     * doInBackground resolves the music file, picks the output name, builds the FFmpeg arguments,
     * starts FFmpeg asynchronously and returns at once. Progress arrives through the statistics
     * callback and completion through the execute callback, and both are passed back to the UI
     * thread.
     */
    class startConversion extends AsyncTask {

        Dialog customProgressdialog;
        String finalVidPath;
        TextView tv_percentage;
        ProgressBar pb_percentage;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressdialog = new Dialog(VideoLapseEditingActivity.this);
            customProgressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            customProgressdialog.setContentView(R.layout.dialog_progress);
            customProgressdialog.setCancelable(false);
            customProgressdialog.setCanceledOnTouchOutside(false);

            tv_percentage = customProgressdialog.findViewById(R.id.tv_percentage);
            pb_percentage = customProgressdialog.findViewById(R.id.pb_percentage);

            customProgressdialog.getWindow()
                    .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            if (customProgressdialog != null)
                customProgressdialog.show();

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // A bundled track must first be copied out of the assets to soundFileFolder so FFmpeg
            // can open it by path, while a device track's Uri is turned into a file path. With
            // whichSoundSelected 0, savedMusicPath keeps its last value.
            if (whichSoundSelected == 1) {
                savedMusicPath = soundFileFolder + selectedSoundOriginalName;
                copyAssets(selectedSoundOriginalName, soundFileFolder);
            } else if (whichSoundSelected == 2) {
                savedMusicPath = getRealPathFromURI(VideoLapseEditingActivity.this, playing_model.getSound_path());
            }
            Log.d("CheckPath", "" + savedMusicPath);

            finalVidPath = createFolderAndFinalVidPath();

            // The setpts factor is 1/speed to two decimals: speed 4 gives "0.25", so the video
            // plays four times faster. Speed 3 gives "0.33", so a 30 s clip comes out at 30 × 0.33
            // = 9.9 s.
            String ptsFactor = String.format("%.02f", (1.0f / currentSpeed));

            // Expected output length in ms, used as the denominator for the progress percentage: a
            // 30000 ms video at speed 4 gives 7500.
            final long approxConvertionDuration = (int) vidDuration / currentSpeed;

            String[] complexCommand = null;
            ArrayList<String> cmd = new ArrayList<>();
            // Muted export: video only, sped up and optionally scaled, with -an dropping all
            // audio.
            if (isMute) {
                cmd.add("-i");
                cmd.add(vidPath);
                cmd.add("-filter_complex");
                cmd.add("[0:v]" + scaleCode + "setpts=" + ptsFactor + "*PTS");
                cmd.add("-an");
                cmd.add("-c:v");
                cmd.add("libx264");
                cmd.add("-preset");
                cmd.add("ultrafast");
                cmd.add(finalVidPath);
            } else if (isMusicSelected) {
                cmd.add("-i");
                cmd.add(vidPath);
                if (isVideoHaveAudioTrack(vidPath)) {
                    videoAudioIndex = 0;
                } else {
                    videoAudioIndex = 1;
                    cmd.add("-f");
                    cmd.add("lavfi");
                    cmd.add("-i");
                    cmd.add("anullsrc"); // silent audio if there currently isn't any
                }
                // -stream_loop applies to the next -i, so only the music input loops endlessly;
                // -shortest then ends the output with the video.
                cmd.add("-stream_loop");
                cmd.add("-1");

                cmd.add("-i");
                cmd.add(savedMusicPath);
                cmd.add("-filter_complex");
                cmd.add("[0:v]" + scaleCode + "setpts=" + ptsFactor + "*PTS[v1]");
                cmd.add("-map");
                cmd.add("[v1]");
                cmd.add("-map");
                // the music input follows the silent audio input when one was added
                cmd.add((videoAudioIndex + 1) + ":a");
                cmd.add("-c:v");
                cmd.add("libx264");
                cmd.add("-shortest");
                cmd.add("-preset");
                cmd.add("ultrafast");
                // -t is the source length in whole seconds, so mDuration 20500 gives 20; below
                // 1000 ms it is 0.
                cmd.add("-t");
                long timeseconds = mDuration / 1000;
                cmd.add(String.valueOf(timeseconds));
                cmd.add(finalVidPath);
            } else {
                // Without music, speeds 1 and 2 keep the video's sound, passed through atempo at
                // the same factor so it stays in step, e.g. atempo=2 with setpts=0.50*PTS.
                if (currentSpeed == 1) {
                    cmd.add("-i");
                    cmd.add(vidPath);
                    cmd.add("-async");
                    cmd.add("1");
                    // A video without sound gets a silent anullsrc input as input 1, so the filter
                    // graph always has an [n:a] stream to feed atempo.
                    if (isVideoHaveAudioTrack(vidPath)) {
                        videoAudioIndex = 0;
                    } else {
                        videoAudioIndex = 1;
                        cmd.add("-f");
                        cmd.add("lavfi");
                        cmd.add("-i");
                        cmd.add("anullsrc"); // silent audio if there currently isn't any
                    }
                    cmd.add("-filter_complex");
                    cmd.add("[0:v]" + scaleCode + "setpts=" + ptsFactor + "*PTS[v1];[" + videoAudioIndex + ":a]atempo=1" + "[a1]");
                    cmd.add("-map");
                    cmd.add("[v1]");
                    cmd.add("-map");
                    cmd.add("[a1]");
                    cmd.add("-c:v");
                    cmd.add("libx264");
                    cmd.add("-preset");
                    cmd.add("ultrafast");
                    cmd.add("-shortest");
                    cmd.add("-t");
                    long timeseconds = mDuration / 1000;
                    cmd.add(String.valueOf(timeseconds));
                    cmd.add(finalVidPath);
                } else if (currentSpeed == 2) {
                    cmd.add("-i");
                    cmd.add(vidPath);
                    cmd.add("-async");
                    cmd.add("1");
                    if (isVideoHaveAudioTrack(vidPath)) {
                        videoAudioIndex = 0;
                    } else {
                        videoAudioIndex = 1;
                        cmd.add("-f");
                        cmd.add("lavfi");
                        cmd.add("-i");
                        cmd.add("anullsrc"); // silent audio if there currently isn't any
                    }
                    cmd.add("-filter_complex");
                    cmd.add("[0:v]" + scaleCode + "setpts=" + ptsFactor + "*PTS[v1];[" + videoAudioIndex + ":a]atempo=2" + "[a1]");
                    cmd.add("-map");
                    cmd.add("[v1]");
                    cmd.add("-map");
                    cmd.add("[a1]");
                    cmd.add("-c:v");
                    cmd.add("libx264");
                    cmd.add("-preset");
                    cmd.add("ultrafast");
                    cmd.add("-shortest");
                    cmd.add("-t");
                    long timeseconds = mDuration / 1000;
                    cmd.add(String.valueOf(timeseconds));
                    cmd.add(finalVidPath);
                } else {
                    // Above 2X the export has no audio, matching muteOperation, which silences the
                    // preview at those speeds.
                    cmd.add("-i");
                    cmd.add(vidPath);
                    cmd.add("-filter_complex");
                    cmd.add("[0:v]" + scaleCode + "setpts=" + ptsFactor + "*PTS");
                    cmd.add("-an");
                    cmd.add("-c:v");
                    cmd.add("libx264");
                    cmd.add("-preset");
                    cmd.add("ultrafast");
                    cmd.add(finalVidPath);
                }
            }
            // The filled list becomes FFmpeg's argument array, and the log line shows it in full.
            complexCommand = cmd.toArray(new String[0]);
            Log.d("FinalCommand_execution", "" + cmd);
            // executeAsync returns at once and calls back on a background thread, hence the
            // runOnUiThread. Only a success code leads on to the preview screen; any other closes
            // the progress dialog and says so.
            FFmpeg.executeAsync(complexCommand, new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                doAfterConversionDone();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                customProgressdialog.dismiss();
                                Toast.makeText(VideoLapseEditingActivity.this, "Lapse can't be created!", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    // Once encoding ends, the progress callback is replaced with one that does
                    // nothing, so late statistics no longer touch the closed dialog.
                    Config.enableStatisticsCallback(new StatisticsCallback() {
                        @Override
                        public void apply(Statistics newStatistics) {
                        }
                    });


                }
            });

            // Statistics live on the static FFmpeg Config, so they are cleared before this run's
            // progress callback is registered; this keeps an earlier run's time from showing.
            Config.resetStatistics();

            Config.enableStatisticsCallback(new StatisticsCallback() {
                @Override
                public void apply(Statistics newStatistics) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Statistics time is how far into the output the encoder has got, in
                            // ms; with an expected 7500 ms and a time of 3000, the bar shows 40%.
                            int progress = getPercentage((int) approxConvertionDuration, newStatistics.getTime());
                            tv_percentage.setText(progress + "%");
                            pb_percentage.setProgress(progress);
                        }
                    });

                }

            });

            // Returns before encoding ends, so onPostExecute runs early and does nothing;
            // completion is handled in the execute callback.
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
        }

        /**
         * Runs on the UI thread after a successful encode. It deletes the source file only when it
         * came from the camera, then opens the result in PreviewActivity.
         */
        public void doAfterConversionDone() {

            customProgressdialog.dismiss();
            File f = new File(vidPath);

            if (getIntent().getBooleanExtra(MainActivity.CameraPassedArgument, false) && f.exists()) {
                f.delete();
            }

            Intent intent = new Intent(VideoLapseEditingActivity.this, PreviewActivity.class);
            // PreviewActivity gets the new file under "videourl", with "isfrommain" false.
            intent.putExtra("videourl", finalVidPath);
            intent.putExtra("isfrommain", false);
            startActivity(intent);
            finish();
            showInterstitialAd();
        }

        /**
         * Names the output Lapse_<n>.mp4 in the app's storage folder, where n is the current time
         * in ms modulo 10,000,000; a clock value ending in 0123456 gives Lapse_123456.mp4. The
         * number repeats every 10,000,000 ms, about 2 h 47 min.
         */
        private String createFolderAndFinalVidPath() {

            Calendar c = Calendar.getInstance();
            int ts = (int) (c.getTimeInMillis() % 10000000);
            File dir = new StorageUtils(VideoLapseEditingActivity.this).getCreateStorageDirectoryPath(getResources().getString(R.string.app_folder_name));
            return dir.getAbsolutePath() + "/" + "Lapse_" + ts + ".mp4";
        }


        /**
         * Clamps to 100 so an encoder running past the estimate does not overflow the bar. With a
         * total of 0, the float division gives infinity, which becomes 100, or NaN when the
         * current time is also 0, which becomes 0.
         */
        private int getPercentage(int totalDuration, int currentDuration) {
            int percent = (int) ((1.0f * currentDuration / totalDuration) * 100);
            if (percent >= 100) {
                return 100;
            } else {
                return percent;
            }
        }
    }

    /**
     * Shows a long red snackbar on the view with id cordSnack.
     */
    private void ShowSnackBar(String message) {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.cordSnack), message, Snackbar.LENGTH_LONG);
        snackbar.setBackgroundTint(Color.RED);
        snackbar.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Flags videos of at least 3840×2160 in either orientation. For those, it sets scaleCode so
     * the export's longer side becomes 1080, with FFmpeg's -2 picking an even shorter side that
     * keeps the aspect ratio. If the size can't be read, the activity shows a toast and finishes;
     * a missing width or height just counts as not large.
     */
    public void isVideo4K(String videoPath) {

        try {
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();

            metaRetriever.setDataSource(videoPath);
            String metaHeight = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String metaWidth = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            metaRetriever.release();


            if (metaHeight != null && metaWidth != null) {
                int height = Integer.parseInt(metaHeight);
                int width = Integer.parseInt(metaWidth);

                // Worked through the code: 3840 wide by 2160 high has height below width, so
                // scale=1080:-2 gives 1080 × 608 (2160 × 1080 / 3840 = 607.5, made even). 2160
                // wide by 3840 high gives scale=-2:1080, i.e. 608 × 1080.
                if ((height >= 2160 && width >= 3840) || (height >= 3840 && width >= 2160)) {

                    // if height is greater than or equal to width then width will be 1080 and height will we proportional to it.
                    // else height will be 1080 and width will we proportional.
                    if (height >= width)
                        scaleCode = "scale=-2:1080" + ",";
                    else
                        scaleCode = "scale=1080:-2" + ",";

                    isVideo4k = true;
                    ShowSnackBar("you have selected high-res video. it may impact video preview perfomance. Quality may vary.");
                } else {
                    isVideo4k = false;
                }
            } else {
                isVideo4k = false;
            }
        } catch (Exception e) {
            Toast.makeText(this, "Video can't be import", Toast.LENGTH_SHORT).show();
            isVideo4k = false;
            finish();
        }
    }

    /**
     * Puts everything in the paused state at once: flag, icon, video, music and the 100 ms
     * position polling.
     */
    private void pauseVideo() {
        isPlaying = false;
        iv_play.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
        exoPlayer.setPlayWhenReady(false);
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
        mHandlerVideoTime.removeCallbacks(mRunnableVideoRun);
    }

    /**
     * Mirrors pauseVideo and starts the position polling; mMediaPlayer may be null after
     * cancelMusic, hence the check.
     */
    private void playVideo() {
        isPlaying = true;
        iv_play.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
        exoPlayer.setPlayWhenReady(true);
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
        videoPlayHandler();

    }

    /**
     * Pauses and rewinds both the video and the music to the start and clears the seek bar. The
     * speed, mute and music choices call it so each change is heard from the beginning.
     */
    private void resetAudVidStatics() {
        pauseVideo();
        sb_videoduration.setProgress(0);
        exoPlayer.seekTo(0);

        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(0);
            mMediaPlayer.pause();
        }
    }

    /**
     * Updates the seek bar and time label from the video position, then schedules itself again in
     * 100 ms through mRunnableVideoRun; only pauseVideo's removeCallbacks ends the loop.
     * setProgress here is not a user change, so the seek listener does not seek.
     */
    private void videoPlayHandler() {
        sb_videoduration.setProgress((int) exoPlayer.getCurrentPosition());
        try {
            tv_currentTime.setText("" + formatTimeUnit(exoPlayer.getCurrentPosition()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mHandlerVideoTime.postDelayed(mRunnableVideoRun, 100);
    }

    Runnable mRunnableVideoRun = new Runnable() {
        @Override
        public void run() {
            videoPlayHandler();
        }
    };

    public void selectSpeed(View view) {

    }

    /**
     * Resets to normal speed. It rewinds only if playing, hides the custom-speed panel and sets
     * rate and pitch to 1. muteOperation then turns the video sound back on unless mute or music
     * is active.
     */
    public void speed1x() {
        if (exoPlayer.getPlayWhenReady()) {
            resetAudVidStatics();
        }
        if (ll_customspeed.getVisibility() == View.VISIBLE) {
            ll_customspeed.startAnimation(slideDown);
            ll_customspeed.setVisibility(View.GONE);
        }
        currentSpeed = 1;
        // PlaybackParameters takes speed and pitch, so the preview's pitch rises with its speed.
        exoPlayer.setPlaybackParameters(new PlaybackParameters(currentSpeed, currentSpeed));
        exoPlayer.seekTo(0);
        sb_videoduration.setProgress(0);
        muteOperation();
        ATEMPO_FILTER = "[0:a]atempo=1" + "[a1]";
        adp_speed.currentSpeed(currentSpeed);
        showHideHint(currentSpeed);
    }

    /**
     * Same as speed1x but at 2X; the video keeps its sound at this speed, and the export uses
     * atempo=2.
     */
    public void speed2X() {
        currentSpeed = 2;
        if (exoPlayer.getPlayWhenReady()) {
            resetAudVidStatics();
        }
        if (ll_customspeed.getVisibility() == View.VISIBLE) {
            ll_customspeed.startAnimation(slideDown);
            ll_customspeed.setVisibility(View.GONE);
        }
        exoPlayer.setPlaybackParameters(new PlaybackParameters(currentSpeed, currentSpeed));
        exoPlayer.seekTo(0);
        sb_videoduration.setProgress(0);
        muteOperation();
        ATEMPO_FILTER = "[0:a]atempo=2" + "[a1]";
        adp_speed.currentSpeed(currentSpeed);
        showHideHint(currentSpeed);
    }

    /**
     * At 4X, muteOperation silences the video's own sound because the speed is above 2, and the
     * export drops it with -an unless music is chosen.
     */
    public void speed4X() {

        if (exoPlayer.getPlayWhenReady()) {
            resetAudVidStatics();
        }
        if (ll_customspeed.getVisibility() == View.VISIBLE) {
            ll_customspeed.startAnimation(slideDown);
            ll_customspeed.setVisibility(View.GONE);
        }
        currentSpeed = 4;
        exoPlayer.setPlaybackParameters(new PlaybackParameters(currentSpeed, currentSpeed));
        exoPlayer.seekTo(0);
        muteOperation();
        sb_videoduration.setProgress(0);
        ATEMPO_FILTER = null;
        adp_speed.currentSpeed(currentSpeed);
        showHideHint(currentSpeed);
    }

    /**
     * 6X, handled like speed4X. The list refuses it for videos under 18 s, and the custom dialog
     * for videos under 6 s.
     */
    public void speed6X() {

        if (exoPlayer.getPlayWhenReady()) {
            resetAudVidStatics();
        }
        if (ll_customspeed.getVisibility() == View.VISIBLE) {
            ll_customspeed.startAnimation(slideDown);
            ll_customspeed.setVisibility(View.GONE);
        }
        currentSpeed = 6;
        exoPlayer.setPlaybackParameters(new PlaybackParameters(currentSpeed, currentSpeed));
        exoPlayer.seekTo(0);
        sb_videoduration.setProgress(0);
        muteOperation();
        ATEMPO_FILTER = null;
        adp_speed.currentSpeed(currentSpeed);
        showHideHint(currentSpeed);
    }

    public void selectMusic(View view) {

    }

    /**
     * Applies any speed, mainly the custom ones. A non-preset speed slides the custom panel up
     * with its label, so 7 shows "7X", while a preset speed hides it. It records customSpeed,
     * updates the hint and volume, rewinds, and closes the dialog d itself.
     */
    public void allInOneOperations(int speed, Dialog d) {
        currentSpeed = speed;
        if (exoPlayer.getPlayWhenReady()) {
            resetAudVidStatics();
        }
        if (speed == 1 || speed == 2 || speed == 4 || speed == 6) {
            if (ll_customspeed.getVisibility() == View.VISIBLE) {
                ll_customspeed.startAnimation(slideDown);
                ll_customspeed.setVisibility(View.GONE);
            }
        } else {
            if (ll_customspeed.getVisibility() == View.GONE) {
                ll_customspeed.startAnimation(slideUp);
                ll_customspeed.setVisibility(View.VISIBLE);
            }
            tv_speedcount.setText(speed + "X");
        }
        showHideHint(speed);
        exoPlayer.setPlaybackParameters(new PlaybackParameters(currentSpeed, currentSpeed));
        exoPlayer.seekTo(0);
        sb_videoduration.setProgress(0);
        adp_speed.currentSpeed(currentSpeed);
        customSpeed = speed;
        muteOperation();
        d.dismiss();
    }

    /**
     * The hint is shown for speeds above 2, the ones at which the video's own sound is dropped,
     * and hidden otherwise. The animations only run when the visibility actually changes.
     */
    public void showHideHint(int speed) {
        if (speed <= 2) {
            if (tv_hint.getVisibility() == View.VISIBLE) {
                tv_hint.startAnimation(slideDown);
                tv_hint.setVisibility(View.GONE);
            }
        } else {
            if (tv_hint.getVisibility() != View.VISIBLE) {
                tv_hint.startAnimation(slideUp);
                tv_hint.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Starts the export. For a large video it first shows a notice whose Proceed button runs the
     * same steps as the normal path and whose Cancel does nothing. Both paths pause the preview
     * and create the temp and sound folders under the app's files directory before startConversion
     * runs, because copyAssets writes into soundFileFolder.
     */
    public void createFinalVideo(View view) {

        if (isVideo4k) {
            showVideoErrorDailog("Important Notice", "To improve app performance, videos will be scaled for smoother playback and faster processing.",
                    false, "Proceed", "Cancel", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (exoPlayer.getPlayWhenReady()) {
                                pauseVideo();
                            }
                            mScreenshotPath = getFilesDir() + "/" + getResources().getString(R.string.app_folder_name) + "/" + getResources().getString(R.string.temp_folder_name);
                            soundFileFolder = getFilesDir() + "/" + getResources().getString(R.string.app_folder_name) + "/" + getResources().getString(R.string.temp_folder_name) + "/" + getResources().getString(R.string.sound_folder_name);

                            createFolderProject(mScreenshotPath);
                            createFolderProject(soundFileFolder);

                            new startConversion().execute();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
        } else {

            if (exoPlayer.getPlayWhenReady()) {
                pauseVideo();
            }
            mScreenshotPath = getFilesDir() + "/" + getResources().getString(R.string.app_folder_name) + "/" + getResources().getString(R.string.temp_folder_name);
            soundFileFolder = getFilesDir() + "/" + getResources().getString(R.string.app_folder_name) + "/" + getResources().getString(R.string.temp_folder_name) + "/" + getResources().getString(R.string.sound_folder_name);

            createFolderProject(mScreenshotPath);
            createFolderProject(soundFileFolder);
            new startConversion().execute();
        }
    }

    /**
     * mkdirs also makes missing parents. Its result is not checked, so a failure only shows up
     * later when files are written.
     */
    public void createFolderProject(String createPath) {
        File folder = new File(createPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * Routes through onBackPressed so the discard dialog is shown.
     */
    public void Back(View view) {
        onBackPressed();
    }

    /**
     * Builds a new bottom sheet each time from the device list as it is at that moment, showing
     * the empty view when the scan has found nothing or not finished. On dismiss, an audition
     * still playing is paused and its row's button is reset.
     */
    private void showFormatBottomSheet() {
        mBottomSheetDialog = new BottomSheetDialog(VideoLapseEditingActivity.this);
        View sheetView = getLayoutInflater().inflate(R.layout.device_sound_bottom_sheet, null);
        mBottomSheetDialog.setContentView(sheetView);
        final RecyclerView rv_sounds = sheetView.findViewById(R.id.rv_device_sounds);
        LinearLayout ll_empty = sheetView.findViewById(R.id.ll_empty);

        LinearLayoutManager layoutManager = new LinearLayoutManager(VideoLapseEditingActivity.this, LinearLayoutManager.VERTICAL, false);
        rv_sounds.setLayoutManager(layoutManager);
        if (device_sounds_list.isEmpty()) {
            ll_empty.setVisibility(View.VISIBLE);
            rv_sounds.setVisibility(View.GONE);
        } else {
            ll_empty.setVisibility(View.GONE);
            rv_sounds.setVisibility(View.VISIBLE);
            deviceSoundListAdapter = new DeviceSoundListAdapter(VideoLapseEditingActivity.this, device_sounds_list, this);
            rv_sounds.setAdapter(deviceSoundListAdapter);
        }

        mBottomSheetDialog.show();
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mMediaPlayer_for_check != null && mMediaPlayer_for_check.isPlaying()) {
                    mMediaPlayer_for_check.pause();
                    deviceSoundListAdapter.updateDeviceListButton(playing_model.getSound_name(), false);
                }
            }
        });
    }

    /**
     * Called by both track lists. A model with a null path is the "None" entry: music is turned
     * off and muteOperation restores the video's sound. Any other track silences the video and is
     * loaded into mMediaPlayer, then preview and music start together. isSelectedOnRecyclerview
     * false means the pick came from the device sheet, so the panel with the track's name slides
     * up; true hides that panel.
     */
    @Override
    public void onSoundSelect(SoundModel mPlaying_model, boolean isSelectedOnRecyclerview) {
        isMusicSelected = true;
        playing_model = mPlaying_model;
        selectedSoundOriginalName = mPlaying_model.getOri_sound_name();
        whichSoundSelected = mPlaying_model.getWhichSound();
        soundListAdapter.updateList(mPlaying_model.getSound_name());
        if (deviceSoundListAdapter != null) {
            deviceSoundListAdapter.updateDeviceList(mPlaying_model.getSound_name());
            deviceSoundListAdapter.updateDeviceListButton(playing_model.getSound_name(), false);
        }
        if (mPlaying_model.getSound_path() == null) {
            isMusicSelected = false; // when none selected sub sound
            exoPlayer.seekTo(0);
            muteOperation();
            // setChecked only fires the mute listener when the state changes; if the box was
            // checked, that listener pauses and rewinds both players before the new track is
            // loaded.
            cb_mute.setChecked(false);
        } else {
            exoPlayer.seekTo(0);
            exoPlayer.setVolume(0);
            cb_mute.setChecked(false);
        }
        setupMusicPlayer(mPlaying_model.getSound_path());
        playVideo();

        if (isSelectedOnRecyclerview) {
            if (ll_custommusic.getVisibility() == View.VISIBLE) {
                ll_custommusic.startAnimation(slideDown);
                ll_custommusic.setVisibility(View.GONE);
            }
        } else {
            if (ll_custommusic.getVisibility() == View.GONE || ll_custommusic.getVisibility() == View.INVISIBLE) {
                ll_custommusic.startAnimation(slideUp);
                ll_custommusic.setVisibility(View.VISIBLE);
            }
            tv_musicName.setText(mPlaying_model.getSound_name());
        }
        if (mBottomSheetDialog != null) {
            mBottomSheetDialog.dismiss();
        }
    }

    /**
     * Copies a bundled track out of the assets: the source is path + fileStr and the target is
     * fileFolder + fileStr. Both streams are closed in finally whether or not the copy worked.
     */
    private void copyAssets(String fileStr, String fileFolder) {
        String path = "sounds";
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list(path);
        } catch (IOException e) {
        }
        // Nothing is copied when the sounds folder can't be listed.
        if (files != null) for (String filename : files) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open(path + fileStr);
                out = new FileOutputStream(fileFolder + fileStr);
                copyFile(in, out);
            } catch (final IOException e) {
                // The copy runs in the export task's background thread, and a toast needs the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(VideoLapseEditingActivity.this, "Error   " + e, Toast.LENGTH_SHORT).show();
                    }
                });
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. It closes neither stream, which the caller
     * does.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * getAllAudios fills a copy of the list passed in, which replaces the activity's list in
     * onPostExecute, so the UI thread never reads a list that the scan is still adding to.
     */
    private class LongOperation extends AsyncTask<Void, Void, ArrayList<SoundModel>> {

        ArrayList<SoundModel> device_sounds_lists = new ArrayList<>();

        public LongOperation(ArrayList<SoundModel> device_sounds_list) {
            // When onCreate constructs it, the activity's list is still empty, so the copy starts
            // empty and holds only what the scan adds.
            device_sounds_lists = new ArrayList<>(device_sounds_list);
        }

        @Override
        protected ArrayList<SoundModel> doInBackground(Void... voids) {
            getAllAudios();
            return device_sounds_lists;
        }

        @Override
        protected void onPostExecute(ArrayList<SoundModel> deviceSoundsList) {
            device_sounds_list = deviceSoundsList;
        }

        /**
         * Queries the media store for the file path of every external audio entry and adds one
         * SoundModel per row, with a file Uri, whichSound 2 and the file name kept as the original
         * name. Any exception is only printed, leaving whatever rows were added so far.
         */
        private void getAllAudios() {
            try {
                Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                String[] projection = {
                        MediaStore.Audio.AudioColumns.DATA,
                };

                Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null) {


                    while (cursor.moveToNext()) {
                        String path = cursor.getString(0);

                        SoundModel soundModel = new SoundModel();

                        soundModel.setSound_name(getAudioTitle(path));
                        soundModel.setSound_path(Uri.fromFile(new File(path)));
                        soundModel.setWhichSound(2);
                        soundModel.setOri_sound_name(new File(path).getName());
                        device_sounds_lists.add(soundModel);

                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Drops only the last extension: "song.final.mp3" gives "song.final", while ".hidden" and
         * "track" stay as they are, since a dot at index 0 does not count.
         */
        private String getAudioTitle(String s) {
            String fileName = new File(s).getName();
            if (fileName.indexOf(".") > 0) {
                fileName = fileName.substring(0, fileName.lastIndexOf("."));
            }
            return fileName;
        }
    }

    /**
     * Prepares mMediaPlayer for the chosen track after rewinding the preview. A null Uri, the
     * "None" entry, leaves a fresh player with no source. Otherwise the Uri is tried as a content
     * or file source; if that throws, it is opened instead as the asset "sounds" + its Uri path,
     * which is the form bundled tracks use. The volume follows isMute.
     */
    private void setupMusicPlayer(Uri soundPathUri) {
        if (soundPathUri == null) {
            resetAudVidStatics();
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = new MediaPlayer();
            }
        } else {
            resetAudVidStatics();

            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
            mMediaPlayer = new MediaPlayer();

            try {
                mMediaPlayer.setDataSource(this, soundPathUri);
                mMediaPlayer.prepare();
                // Looping is off, but the completion listener restarts the track, so on this path
                // the music repeats until paused.
                mMediaPlayer.setLooping(false);
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        mp.start();
                    }
                });
            } catch (IOException e) {
                try {
                    String location = "sounds" + soundPathUri.getPath();
                    AssetFileDescriptor afd = getAssets().openFd(location);
                    mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                    mMediaPlayer.prepare();
                    mMediaPlayer.setLooping(false);
                } catch (IOException ex) {

                    ex.printStackTrace();
                }
            }

            if (isMute) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.setVolume(0, 0);
                }
            } else {
                if (mMediaPlayer != null) {
                    mMediaPlayer.setVolume(1, 1);
                }
            }
        }
    }

    /**
     * Toggles the audition of a row in the device sheet. If there is no audition player yet, or a
     * different row was tapped, the tapped track starts. A second tap on the same row pauses it if
     * playing, seeking to 1 ms; otherwise it starts again in a new player. The row's button state
     * is updated each time.
     */
    @Override
    public void onPlaySelect(SoundModel mPlaying_model, int currentPosition) {
        if (mMediaPlayer_for_check == null) {
            deviceSoundListAdapter.updateDeviceListButton(mPlaying_model.getSound_name(), true);
            playing_model = mPlaying_model;
            playSoundsForCheck(mPlaying_model.getSound_path());

        } else {
            if (this.currentPosition == currentPosition) {
                if (mMediaPlayer_for_check.isPlaying()) {
                    mMediaPlayer_for_check.pause();
                    mMediaPlayer_for_check.seekTo(1);
                    deviceSoundListAdapter.updateDeviceListButton(mPlaying_model.getSound_name(), false);
                } else {
                    deviceSoundListAdapter.updateDeviceListButton(mPlaying_model.getSound_name(), true);
                    playing_model = mPlaying_model;
                    playSoundsForCheck(mPlaying_model.getSound_path());
                }
            } else {
                deviceSoundListAdapter.updateDeviceListButton(mPlaying_model.getSound_name(), true);
                playing_model = mPlaying_model;
                playSoundsForCheck(mPlaying_model.getSound_path());
            }
        }
        this.currentPosition = currentPosition;
    }

    /**
     * Clears the music choice. The video's volume follows the same rule as muteOperation with no
     * music, and mMediaPlayer is released and set to null, which the null checks in pauseVideo,
     * playVideo and resetAudVidStatics allow for.
     */
    public void cancelMusic(View view) {
        isMusicSelected = false;
        resetAudVidStatics();
        if (isMute) {
            exoPlayer.setVolume(0);
        } else {
            if (currentSpeed <= 2) {
                exoPlayer.setVolume(1);
            } else {
                exoPlayer.setVolume(0);
            }
        }
        playing_model = null;
        whichSoundSelected = 0;
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = null;
    }

    /**
     * Video volume rule: muted gives 0 and a chosen track gives 0; otherwise it is 1 at speeds up
     * to 2 and 0 above. For example, unmuted with no track gives 0 at 6X and 1 at 2X.
     */
    private void muteOperation() {
        if (isMute) {
            exoPlayer.setVolume(0);
        } else {
            if (isMusicSelected) {
                exoPlayer.setVolume(0);
            } else {
                if (currentSpeed <= 2) {
                    exoPlayer.setVolume(1);
                } else {
                    exoPlayer.setVolume(0);
                }
            }
        }
    }

    /**
     * While muted, disables the on-screen track list and hides the chosen-track panel. When
     * unmuted, it re-enables the list and highlights playing_model, and it shows the panel again
     * when that track is not among soundList's entries.
     */
    private void enabledisableMusicSelection() {
        if (isMute) {
            if (soundListAdapter != null) {
                soundListAdapter.setSelectionEnable(false);
                soundListAdapter.updateList("None1");
                if (ll_custommusic.getVisibility() == View.VISIBLE) {
                    ll_custommusic.startAnimation(slideDown);
                    ll_custommusic.setVisibility(View.GONE);
                }
            }
        } else {
            if (soundListAdapter != null) {
                soundListAdapter.setSelectionEnable(true);
                if (playing_model != null) {
                    soundListAdapter.updateList(playing_model.getSound_name());

                    if (!(soundList.contains(playing_model))) {
                        if (ll_custommusic.getVisibility() != View.VISIBLE) {
                            ll_custommusic.startAnimation(slideUp);
                            ll_custommusic.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

    }

    /**
     * Starts an audition. Any previous audition player is stopped and released first, so only one
     * plays, and a null path only stops. Like setupMusicPlayer, it falls back to opening "sounds"
     * + the Uri path from the assets when the Uri itself fails. On completion, the button of
     * playing_model's row is reset.
     */
    private void playSoundsForCheck(Uri path) {

        if (path == null) {
            pauseSoundForCheck();
        } else {
            pauseSoundForCheck();
            mMediaPlayer_for_check = new MediaPlayer();
            try {
                mMediaPlayer_for_check.setDataSource(this, path);
                mMediaPlayer_for_check.prepare();
                mMediaPlayer_for_check.setLooping(false);
                mMediaPlayer_for_check.start();
            } catch (IOException e) {

                try {
                    String first_string = "sounds" + path.getPath();
                    AssetFileDescriptor afd = getAssets().openFd(first_string);
                    mMediaPlayer_for_check.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                    mMediaPlayer_for_check.prepare();
                    mMediaPlayer_for_check.setLooping(false);
                    mMediaPlayer_for_check.start();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            mMediaPlayer_for_check.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    deviceSoundListAdapter.updateDeviceListButton(playing_model.getSound_name(), false);
                }
            });
        }
    }

    /**
     * Sets mMediaPlayer_for_check back to null after release, which onPlaySelect reads as no
     * audition yet.
     */
    private void pauseSoundForCheck() {
        if (mMediaPlayer_for_check != null) {
            if (mMediaPlayer_for_check.isPlaying()) {
                mMediaPlayer_for_check.stop();
            }
            mMediaPlayer_for_check.release();
            mMediaPlayer_for_check = null;
        }
    }

    /**
     * Shows a non-cancelable alert at 80% of the width stored in MainActivity.displayMetrics, and
     * each button dismisses the dialog before running its listener. okListener must be non-null,
     * and so must cancelListener when the cancel button is shown, since both are called without a
     * check.
     */
    public void showVideoErrorDailog(String titleStr, String messageStr, boolean hideCancelButton,
                                     String okButtomText, String cancelBttonText, final View.OnClickListener okListener,
                                     final View.OnClickListener cancelListener) {

        Dialog d = new Dialog(VideoLapseEditingActivity.this);
        d.setContentView(R.layout.dialog_alertwindow);
        LinearLayout cancelBtn = d.findViewById(R.id.cancelBtn);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int dialog_width = (int) (MainActivity.displayMetrics.widthPixels * .80);
        d.getWindow().setLayout(dialog_width, ViewGroup.LayoutParams.WRAP_CONTENT);
        d.setCancelable(false);
        d.show();

        TextView title = d.findViewById(R.id.tv_title);
        TextView message = d.findViewById(R.id.tv_heading1);
        LinearLayout ll_count = d.findViewById(R.id.ll_countsection);
        ll_count.setVisibility(View.GONE);

        if (hideCancelButton) {
            cancelBtn.setVisibility(View.GONE);
        } else {
            cancelBtn.setVisibility(View.VISIBLE);
        }

        title.setText(titleStr);
        message.setText(messageStr);


        TextView okButton = d.findViewById(R.id.tv_delete);
        TextView cancelButton = d.findViewById(R.id.tv_cancel);
        okButton.setText(okButtomText);
        cancelButton.setText(cancelBttonText);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
                okListener.onClick(view);

            }
        });

        if (!hideCancelButton) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    d.dismiss();
                    cancelListener.onClick(view);

                }
            });
        }
    }

    /**
     * Replaces the default back action with a discard prompt, so the activity only closes through
     * YES. YES also shows the interstitial and, for a video passed in from the camera, deletes
     * that file.
     */
    @Override
    public void onBackPressed() {

        if (exoPlayer.getPlayWhenReady()) {
            pauseVideo();
        }

        Dialog d = new Dialog(this);
        d.setContentView(R.layout.dialog_alertwindow);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int dialog_width = (int) (MainActivity.displayMetrics.widthPixels * .80);
        d.getWindow().setLayout(dialog_width, ViewGroup.LayoutParams.WRAP_CONTENT);
        d.show();

        TextView title = d.findViewById(R.id.tv_title);
        TextView message = d.findViewById(R.id.tv_heading1);
        LinearLayout ll_count = d.findViewById(R.id.ll_countsection);
        ll_count.setVisibility(View.GONE);

        title.setText("Discard Changes");
        message.setText("Are you sure to discard changes?");

        TextView yesbtn = d.findViewById(R.id.tv_delete);
        TextView nobtn = d.findViewById(R.id.tv_cancel);
        yesbtn.setText("YES");
        nobtn.setText("NO");

        yesbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
                showInterstitialAd();
                finish();
                if (getIntent().getBooleanExtra(MainActivity.CameraPassedArgument, false)) {
                    File f = new File(vidPath);
                    if (f.exists()) {
                        f.delete();
                    }
                }
            }
        });

        nobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
    }

    /**
     * Releases the banner, the preview player, the music player and any audition player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        releasePlayer();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        pauseSoundForCheck();
    }

    /**
     * Stops and releases the player and detaches it from the view. Both references become null, so
     * the check makes a second call do nothing.
     */
    public void releasePlayer() {
        if (exoPlayer != null) {

            exoPlayer.setPlayWhenReady(true);
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
            exoPlayerview.setPlayer(null);
            exoPlayerview = null;
        }
    }

    /**
     * Turns a track Uri into a file path for FFmpeg. A content Uri is looked up through the _data
     * column, which the Images DATA constant names, and a file Uri gives its path. Any other
     * scheme, or a failed lookup, gives null.
     */
    public String getRealPathFromURI(Context context, Uri uri) {
        String filePath = null;
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    filePath = cursor.getString(columnIndex);
                    return filePath;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return filePath;
    }

    private void createVideoPlayer() {

    }

}
