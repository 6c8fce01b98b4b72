/*
 * Turns the picture paths handed in by the launching intent into a timelapse video, with a live
 * preview along the way. A background task (storeBitmap) first writes a scaled JPEG copy of each
 * picture and decodes the copies into bitmap arrays. When it finishes, the preview steps an
 * ImageView through those bitmaps on a Timer, at the chosen interval and with an optional
 * MediaPlayer track. The size, filter, speed, sound and mute controls each update shared fields:
 * finalBmpWidth/Height, finalScalling, finalLavfiWidth/Height, selected_filter, millisecs_s,
 * whichSoundSelected and isMute. The create path reads those same fields. Create_Image draws every
 * picture centred on a canvas of finalBmpWidth x finalBmpHeight and saves numbered JPEGs;
 * ProcessSnapAtInterval_Make_video then runs FFmpeg over them, deletes the temporary folders and
 * opens PreviewActivity. The first layout pass after loading must set finalBmpWidth/Height and
 * finalScalling before a size is picked or a video is created.
 */
package time.lapse.videocreate.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.xw.repo.BubbleSeekBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import time.lapse.videocreate.R;
import time.lapse.videocreate.adapter.DeviceSoundListAdapter;
import time.lapse.videocreate.adapter.FilterListAdapter;
import time.lapse.videocreate.adapter.SelectedPicturesAdapter;
import time.lapse.videocreate.adapter.SizeListAdapter;
import time.lapse.videocreate.adapter.SoundListAdapter;
import time.lapse.videocreate.interfaces.OnPictureSelection;
import time.lapse.videocreate.interfaces.OnSoundSelection;
import time.lapse.videocreate.interfaces.onFilterSelection;
import time.lapse.videocreate.interfaces.onSizeSelection;
import time.lapse.videocreate.model.FilterModel;
import time.lapse.videocreate.model.SelectedPicturesModel;
import time.lapse.videocreate.model.SizeModel;
import time.lapse.videocreate.model.SoundModel;
import time.lapse.videocreate.utils.ImageUtils;

/**
 * Serves as the click listener for its own views and as the callback target for the picture,
 * sound, size and filter adapters, so every user choice arrives as a method call here.
 */
public class PhotoLapseEditingActivity extends AppCompatActivity implements OnPictureSelection, OnSoundSelection, onSizeSelection, onFilterSelection , View.OnClickListener {
    /**
     * Holds the device-audio scan task so onCreate can cancel one still held here before starting
     * another; the field shares its name with the nested class, and Java resolves "new
     * LongOperation(...)" to the class.
     */
    AsyncTask LongOperation;
    /**
     * Decoded scaled copy of each loaded picture, filled by storeBitmap in the order the copies
     * were written; the array length is fixed in onCreate from the first selection.
     */
    Bitmap[] bmp_imgList;
    /**
     * Frames the preview timer shows; onPictureSelect rebuilds it from bmp_imgList so that only
     * ticked pictures are stepped through.
     */
    Bitmap[] bmp_selectedImg;
    CheckBox cb_mute;
    ProgressBar pb_imgloading;
    private RecyclerView sounds_recyclerview, rv_sizes, rv_filters, rv_selected_pictures;
    private FrameLayout fl_video_container;
    private Timer timer;
    Animation slideup, slidedown;
    private ArrayList<SizeModel> sizeList;
    private ArrayList<SelectedPicturesModel> selected_list;
    LinearLayout ll_outer, ll_custommusic,ll_frame,ll_base;
    private ImageView img_show_images, img_play_pause;
    TextView tv_custommusic;
    private TextView tvInterval, tvSeekUserSec;
    private FilterListAdapter filterListAdapter;
    private BubbleSeekBar sb_speed;
    /**
     * Index 0 is the sound panel, 1 size, 2 speed and 3 filter; onClick and hideAll both rely on
     * this order.
     */
    LinearLayout[] ll_editinglayouts = new LinearLayout[4];
    private ProgressDialog progressDialog;
    private SoundListAdapter soundListAdapter;
    private DeviceSoundListAdapter deviceSoundListAdapter;
    private SelectedPicturesAdapter selectedPicturesAdapter;
    private SizeListAdapter sizeListAdapter;
    private String mScreenshotPath;
    /**
     * savedMusicPath is the audio file FFmpeg reads, set in Create_Image for sound types 1 and 2;
     * soundFileFolder is set when Create is pressed, before that task runs.
     */
    private String savedMusicPath = "", soundFileFolder;
    /**
     * whichSoundSelected holds 0 for the "None" entry, 1 for a bundled asset and 2 for a device
     * file, the values given to setWhichSound in onCreate, listAssetFiles and getAllAudios; it
     * picks the FFmpeg command shape.
     */
    private int whichSoundSelected = 0, whichFilterSelected = 0;
    /**
     * Preview interval in milliseconds, taken from the seek bar's seconds times 1000; the default
     * 0.2 s gives 200.
     */
    private int millisecs = 200;
    /**
     * The same interval as text, used in the FFmpeg "-r 1/" argument: "0.2" gives an input rate of
     * 1/0.2, that is 5 pictures per second.
     */
    private String millisecs_s = "0.2";
    private int ori_width, ori_height, screen_width, screen_height;
    /**
     * Starts as the identity channel mixer; the filter graph feeds it [out1] and maps its [out2]
     * output, so every entry must keep both labels.
     */
    private String selected_filter = "[out1]colorchannelmixer=1.000:0.000:0.000:0.000:0.000:1.000:0.000:0.000:0.000:0.000:1.000:0.000:0.000:0.000:0.000:1.000[out2]";
    private String selectedSoundName = "None", selectedSoundOriginalName = "None";
    private Uri selectedSoundPath = null;
    /**
     * Numbers the bundled sounds "Sound 1", "Sound 2", and so on; listAssetFiles advances it for
     * every asset entry it visits, not only for .mp3 files.
     */
    private int counter = 1;
    private String[] sounds;
    /**
     * onSizeSelect matches these names with equalsIgnoreCase, so renaming one changes which branch
     * runs.
     */
    private String[] sizeArray = new String[]{"Original", "Square", "Port.", "Lands.", "4:3", "16:9"};
    /**
     * Replaced in init() by sizes scaled to the screen width; init runs before onCreate reads this
     * array.
     */
    private String[] thumbsizeArray = new String[]{"80x80", "65x65", "50x80", "80x50", "80x60", "80x55"};
    private String[] filterNameArray = new String[]{"Original", "Filter1", "Filter2", "Filter3", "Filter4", "Filter5"};
    /**
     * Entry i here, filterNameArray[i] and filter_bgs[i] describe the same colour mix, one for
     * FFmpeg and one for the preview. Entry 1 scales red by 0.9 and green by 1.1; entry 2 swaps
     * red and green.
     */
    private String[] filterArrays = new String[]{"[out1]colorchannelmixer=1.000:0.000:0.000:0.000:0.000:1.000:0.000:0.000:0.000:0.000:1.000:0.000:0.000:0.000:0.000:1.000[out2]",
            "[out1]colorchannelmixer=0.900:0.000:0.000:0.000:0.000:1.100:0.000:0.000:0.000:0.000:1.000:0.000:0.000:0.000:0.000:1.000[out2]",
            "[out1]colorchannelmixer=0.000:1.000:0.000:0.000:1.000:0.000:0.000:0.000:0.000:0.000:1.000:0.000:0.000:0.000:0.000:1.000[out2]",
            "[out1]colorchannelmixer=0.500:0.000:0.500:0.000:0.000:1.000:0.000:0.000:0.000:0.000:0.500:0.000:0.000:0.000:0.000:1.000[out2]",
            "[out1]colorchannelmixer=0.300:0.400:0.300:0.000:0.300:0.400:0.300:0.000:0.300:0.400:0.300:0.000:0.000:0.000:0.000:1.000[out2]",
            "[out1]colorchannelmixer=0.393:0.769:0.189:0.000:0.349:0.686:0.168:0.000:0.272:0.534:0.131:0.000:0.000:0.000:0.000:1.000[out2]"};
    private ArrayList<SoundModel> soundList;
    ArrayList<SoundModel> device_sounds_list;
    private ArrayList<FilterModel> filterList;
    /**
     * Current preview position, number of frames to step through, and the video length in whole
     * seconds; total_milli is only written to the log.
     */
    private int currentIndex, endIndex, total_milli;
    /**
     * Every size entry uses the same background drawable.
     */
    private int[] size_bgs = new int[]{R.drawable.ripple_with_corner_5, R.drawable.ripple_with_corner_5, R.drawable.ripple_with_corner_5, R.drawable.ripple_with_corner_5, R.drawable.ripple_with_corner_5, R.drawable.ripple_with_corner_5};
    /**
     * 4x5 matrices for ColorMatrixColorFilter: each row gives one output channel from R, G, B, A
     * plus an offset. They are applied to the preview ImageView and match filterArrays row for
     * row.
     */
    private float[][] filter_bgs = new float[][]{
            {
                    1, 0.0f, 0.0f, 0, 0,
                    0.0f, 1, 0.0f, 0, 0,
                    0.0f, 0.0f, 1, 0, 0,
                    0, 0, 0, 1, 0},
            {
                    .9f, 0.0f, 0.0f, 0, 0,
                    0.0f, 1.1f, 0.0f, 0, 0,
                    0.0f, 0.0f, 1, 0, 0,
                    0, 0, 0, 1, 0},
            {
                    0, 1f, 0f, 0, 0,
                    1f, 0, 0f, 0, 0,
                    0, 0, 1f, 0, 0,
                    0, 0, 0, 1, 0},
            {
                    .5f, 0, .5f, 0, 0,
                    0, 1f, 0f, 0, 0,
                    0, 0, .5f, 0, 0,
                    0, 0, 0, 1, 0},
            {
                    .3f, .4f, .3f, 0, 0,
                    .3f, .4f, .3f, 0, 0,
                    .3f, .4f, .3f, 0, 0,
                    0, 0, 0, 1, 0},
            {
                    .393f, .769f, .189f, 0, 0,
                    .349f, .686f, .168f, 0, 0,
                    .272f, .534f, .131f, 0, 0,
                    0, 0, 0, 1f, 0},
    };
    /**
     * Tab icons; hideAll and shoSingleOption grey them and onClick tints the chosen one.
     */
    private ImageView img_filter, img_speed, img_size, img_music;
    /**
     * Sound whose play state the lists show; set on selection and on audition, read by the mute
     * listener and the audition completion callbacks.
     */
    private SoundModel playing_model;
    /**
     * Interstitial loaded in onCreate; null until loaded, and cleared again once shown.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * finalScalling is the fitting part of the FFmpeg filter graph, built by afterLoadingDone and
     * onSizeSelect; finalLavfiWidth/Height give the size of the black lavfi background that the
     * pictures are drawn onto.
     */
    String finalScalling;
    int finalLavfiWidth, finalLavfiHeight;
    private TextView txt_filter, txt_speed, txt_size, txt_music;
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * widthForConvert/heightForConvert are set per aspect in onSizeSelect and read only by
     * convertToMutable when it is given no bitmap; 0 means the "Original" size.
     */
    private int widthForConvert = 0;
    private int heightForConvert = 0;
    private int newWidth = 0;
    private int newHeight = 0;
    Bitmap imgBitmap;
    /**
     * Colour matrix currently applied to the preview.
     */
    float[] matrix;
    /**
     * True when the fitted frame is wider than tall; a square frame counts as not landscape. It
     * picks the branch in each aspect of onSizeSelect.
     */
    boolean isLandscap = false;
    /**
     * Last laid-out size of ll_base, updated on every layout change of it and used as the box for
     * fitting and cropping.
     */
    int outerWidth = 0;
    int outerHeight = 0;
    /**
     * currentBtmp is the preview frame fitted to the container; finalBmp is the size Create_Image
     * draws each frame at, copied from currentBtmp by setImageAccordingtoSize.
     */
    int currentBtmpWidth = 0, currentBtmpHeight = 0;
    int finalBmpWidth = 0, finalBmpHeight = 0;
    /**
     * 1920 x 1080 is the fallback frame size when a fitted size comes out as zero; onSizeSelect
     * also uses it as a canvas size and a cap, swapped for portrait.
     */
    int widthCropCalculation = 1920;
    int heightCropCalculation = 1080;
    int croppedWidth = 0;
    int croppedHeight = 0;
    /**
     * mMediaPlayer plays the chosen track with the preview; mMediaPlayer_for_check plays auditions
     * from the device-sound sheet. Each is released and set to null when stopped.
     */
    private MediaPlayer mMediaPlayer;
    private MediaPlayer mMediaPlayer_for_check;
    /**
     * Paths Create_Image reads its frames from, in order. storeBitmap fills it with the scaled
     * copies; onPictureSelect refills it with the original paths of the ticked pictures.
     */
    public ArrayList<String> arl_ScalledImages = new ArrayList<>();
    /**
     * True while the preview timer runs; set by startVideo and onSoundSelect, cleared by
     * pauseTimer.
     */
    private boolean start_video;
    private FrameLayout adContainerView;
    private AdView adView;
    /**
     * Lets afterLoadingDone's layout listener size the frame once; onPictureSelect clears it when
     * two or more pictures stay ticked, so the next layout refits the frame to the new first
     * picture.
     */
    boolean isSet = false;
    ProgressBar pb_thumbnailLoader;
    boolean flSet = false;
    /**
     * Modal dialog shown while storeBitmap works; it can't be cancelled and is dismissed in
     * showContent.
     */
    Dialog preparingDialg;
    /**
     * Mute state; playSounds reads it to set the volume on each new player, and the mute box's
     * listener sets it.
     */
    boolean isMute = false;
    String TAG = "adsLog";
    /**
     * Rotation in degrees of the first picture's original, recorded by Create_Image.
     */
    int rotdegree = 0;

    /**
     * Strips the last extension from a file name: "song.mp3" gives "song" and "a.b.mp3" gives
     * "a.b". A name whose only dot is at the start, such as ".hidden", is kept whole because the
     * first dot must sit past index 0.
     */
    private static String getAudioTitle(String path) {
        String name = new File(path).getName();
        return name.indexOf(".") > 0 ? name.substring(0, name.lastIndexOf(".")) : name;
    }

    /**
     * Sizes the three nested preview containers to currentBtmpWidth x currentBtmpHeight and
     * records that size as the final frame size. The img_path argument isn't read.
     */
    private void setImageAccordingtoSize(String img_path) {
        try {
            fl_video_container.getLayoutParams().width = currentBtmpWidth;
            fl_video_container.getLayoutParams().height = currentBtmpHeight;
            fl_video_container.requestLayout();

            ll_outer.getLayoutParams().width = currentBtmpWidth;
            ll_outer.getLayoutParams().height = currentBtmpHeight;
            ll_outer.requestLayout();
            ll_frame.getLayoutParams().width = currentBtmpWidth;
            ll_frame.getLayoutParams().height = currentBtmpHeight;
            ll_frame.requestLayout();
            // Create_Image and the "Original" branch of onSizeSelect draw at this size, so it must
            // be set before either runs.
            finalBmpWidth = currentBtmpWidth;
            finalBmpHeight = currentBtmpHeight;
            // A fitted 1080 x 810 frame is landscape; 1080 x 1080 is not.
            if (finalBmpWidth > finalBmpHeight) {
                isLandscap = true;
            } else {
                isLandscap = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each selected picture whose EXIF has an orientation tag, writes "0" into that tag in the
     * original file. An IOException on one picture is printed and the loop moves on to the next.
     */
    private void setExif() {
        for (int i = 0; i < selected_list.size(); i++) {
            try {
                // The file is read twice: once to test for the tag, then again to rewrite it.
                String orientString = new ExifInterface(selected_list.get(i).getPicture_path()).getAttribute(ExifInterface.TAG_ORIENTATION);
                if (orientString != null) {
                    ExifInterface ei = new ExifInterface(selected_list.get(i).getPicture_path());
                    ei.setAttribute(ExifInterface.TAG_ORIENTATION, "0");
                    ei.saveAttributes();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Converts the EXIF orientation code to degrees: ROTATE_90 gives 90, ROTATE_180 gives 180 and
     * ROTATE_270 gives 270. Normal, mirrored, transposed, missing or unreadable values all give 0.
     */
    public int getCameraPhotoOrientation(Context context, Uri imageUri, String imagePath) {
        int rotate = 0;
        try {
            // Sends a change notification for the URI before the file's EXIF is read from the
            // given path.
            context.getContentResolver().notifyChange(imageUri, null);
            File imageFile = new File(imagePath);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

            Log.i("RotateImage", "Exif orientation: " + orientation);
            Log.i("RotateImage", "Rotate value: " + rotate);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return rotate;
    }

    /**
     * Resumes the banner that onPause paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Creates the adaptive banner and puts it in the container; onCreate posts this call so the
     * container has been laid out and getAdSize can read its width.
     */
    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_lapse_speed));
        // Clearing the container first leaves only one banner in it if this runs again.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Works out the banner width in dp from the container's pixel width: 1080 px at density 2.75
     * gives 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        int adWidthPixels = adContainerView.getWidth();
        // The container can still measure 0 wide; the full screen width is used then.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Loads the interstitial shown after a video is made. The callbacks keep the ad on success and
     * null on failure, so showInterstitialAd can test for null.
     */
    void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.full_lapse_speed_done), adRequest,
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
     * Shows the loaded ad, or only logs when none is ready. The callback is attached right after
     * show() is called.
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
                    // Dropping the reference once shown keeps the same ad from being shown twice.
                    mInterstitialAd = null;
                    Log.d("TAG", "The ad was shown.");
                }
            });
        } else {
            Log.d(TAG, "The interstitial ad wasn't ready yet.");
        }
    }

    /**
     * Builds the screen: starts ad loading, binds views, shows a blocking "preparing" dialog,
     * reads the picture paths, builds the size, filter and sound lists, configures the speed bar,
     * then starts storeBitmap, which reveals the preview when done.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init() looks up its views.
        setContentView(R.layout.activity_select_image);

        adContainerView = findViewById(R.id.ad_view_container);
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });
        // Loaded early so it is likely ready when a video finishes.
        loadInterstitialAd();
        init();
        // Keeps the preview hidden until the scaled bitmaps exist; showContent reverses this.
        showProgress();
        // The preparing dialog can't be dismissed by the user; only showContent closes it, after
        // storeBitmap finishes.
        preparingDialg = new Dialog(PhotoLapseEditingActivity.this);
        preparingDialg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        preparingDialg.setContentView(R.layout.dialog_preparing);
        preparingDialg.setCancelable(false);
        preparingDialg.setCanceledOnTouchOutside(false);
        preparingDialg.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        if (preparingDialg != null) {
            preparingDialg.show();
        }
        // Screen size in pixels, used by onSizeSelect and convertToMutable.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screen_width = metrics.widthPixels;
        screen_height = metrics.heightPixels;

        Log.e("HelloBubbule", "screen_width   " + screen_width + "   screen_height   " + screen_height);
        // Panel show and hide animations shared by the tabs, the mute box and the custom-music
        // bar.
        slideup = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        slidedown = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        // The launching activity passes the picture paths under "image_list_paths"; the order of
        // this list is the order of the video.
        ArrayList<String> arl_selectedimages = getIntent().getStringArrayListExtra("image_list_paths");

        selected_list = new ArrayList<>();
        selected_list.clear();
        // Every incoming picture starts ticked, so the first selection is the whole list.
        for (int i = 0; i < arl_selectedimages.size(); i++) {
            Log.d("TAG", "oncreate:path:" + arl_selectedimages.get(i));
            SelectedPicturesModel lapseImage = new SelectedPicturesModel();
            lapseImage.setPicture_path(arl_selectedimages.get(i));
            lapseImage.setSelected(true);
            selected_list.add(lapseImage);
        }

        // Both arrays get one slot per incoming picture; onPictureSelect later replaces
        // bmp_selectedImg but not bmp_imgList.
        bmp_imgList = new Bitmap[selected_list.size()];
        bmp_selectedImg = new Bitmap[selected_list.size()];
        // Cancels a scan still held in the field before a new one starts.
        if (LongOperation != null) {
            LongOperation.cancel(true);
        }
        device_sounds_list = new ArrayList<>();
        // The task works on a copy of this empty list and swaps the result in when done, so until
        // then the device-sound sheet shows its empty view.
        LongOperation = new LongOperation(device_sounds_list).execute();
        // The preview steps through all pictures until a new selection is made.
        endIndex = selected_list.size();
        // This uses the same length formula as the seek bar listener, with the default 0.2 s. For
        // example, 7 pictures give 1.4, which rounds to 1. The text is written with a decimal
        // point whatever the phone's language, so that parseFloat reads it.
        total_milli = Math.round(Float.parseFloat(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(selected_list.size() * 0.2)));
        // Builds the six size choices; each thumbnail string "WxH" is split into two ints, so
        // 162x122 gives width 162 and height 122.
        sizeList = new ArrayList<>();

        for (int i = 0; i < sizeArray.length; i++) {
            SizeModel model = new SizeModel();
            String wxh = thumbsizeArray[i];
            String[] whArray = wxh.split("x");
            int dim1 = Integer.parseInt(whArray[0]);
            int dim2 = Integer.parseInt(whArray[1]);
            model.setThumb_width(dim1);
            model.setThumb_height(dim2);
            model.setSize_name(sizeArray[i]);
            model.setThumbs(size_bgs[i]);
            // "Original" starts selected, matching the unscaled finalScalling set by
            // afterLoadingDone.
            if (i == 0) {
                model.setSelected(true);
            }
            sizeList.add(model);
        }

        // Each filter entry carries its preview matrix and its FFmpeg string from the same index.
        filterList = new ArrayList<>();
        for (int i = 0; i < filterNameArray.length; i++) {
            FilterModel model = new FilterModel();
            model.setFilter_name(filterNameArray[i]);
            model.setThumbs(filter_bgs[i]);
            model.setWhich_filter(filterArrays[i]);
            filterList.add(model);
        }
        // Opening the device-sound sheet first stops the preview and its track.
        PhotoLapseEditingActivity.this.findViewById(R.id.ll_select_sound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseVideo();
                showFormatBottomSheet();
            }
        });

        // Shows the default 0.2 s interval; the seek bar listener rewrites this text on every
        // change.
        tvInterval.setText(new StringBuilder().append(Double.valueOf(0.2)).append(" sec. per photo").toString());
        // This text uses the phone's own number format, unlike the parsed total_milli, which
        // forces a decimal point.
        tvSeekUserSec.setText("Video length : " + new DecimalFormat("##.##").format(selected_list.size() * 0.2) + " sec.");


        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        sounds_recyclerview.setLayoutManager(manager);
        LinearLayoutManager manager1 = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rv_sizes.setLayoutManager(manager1);

        sizeListAdapter = new SizeListAdapter(this, sizeList, this);
        rv_sizes.setAdapter(sizeListAdapter);

        LinearLayoutManager manager2 = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rv_filters.setLayoutManager(manager2);
        // The filter adapter gets the first picture's path for its thumbnails, so at least one
        // path must have arrived.
        filterListAdapter = new FilterListAdapter(this, filterList, selected_list.get(0).getPicture_path(), this);
        // Starts with the identity matrix, the "Original" filter.
        matrix = filterList.get(0).getThumbs();
        rv_filters.setAdapter(filterListAdapter);

        // Highlights "Original" so the list matches selected_filter's starting value.
        filterListAdapter.updateList("Original");
        // The list starts with a "None" entry of type 0 with no path; choosing it makes playSounds
        // stop any track, and the create task adds no audio.
        soundList = new ArrayList<>();
        SoundModel item = new SoundModel();
        item.setSelected(true);
        item.setSound_name("None");
        item.setSound_path(null);
        item.setWhichSound(0);
        soundList.add(0, item);

        sounds_recyclerview.setItemAnimator(new DefaultItemAnimator());
        // Appends one "Sound N" entry of type 1 for each .mp3 found under the "sounds" asset
        // folder.
        listAssetFiles("sounds");
        soundListAdapter = new SoundListAdapter(this, soundList, this);
        sounds_recyclerview.setAdapter(soundListAdapter);

        // onClick tells these buttons apart by view id.
        this.findViewById(R.id.ll_btn_sound).setOnClickListener(this);
        this.findViewById(R.id.ll_btn_size).setOnClickListener(this);
        this.findViewById(R.id.ll_btn_speed).setOnClickListener(this);
        this.findViewById(R.id.ll_btn_filter).setOnClickListener(this);
        this.findViewById(R.id.ll_create).setOnClickListener(this);
        sb_speed = this.findViewById(R.id.sb_speed);
        img_play_pause.setOnClickListener(this);
        // Range 0.1 to 0.5 s in 4 sections with step seeking, so the thumb lands on 0.1, 0.2, 0.3,
        // 0.4 or 0.5.
        sb_speed.getConfigBuilder()
                .min(0.1f)
                .max(0.5f)
                .progress(0.2f)
                .sectionCount(4)
                .trackColor(ContextCompat.getColor(this, R.color.track_color))
                .secondTrackColor(ContextCompat.getColor(this, R.color.mainactivity_color))
                .thumbColor(ContextCompat.getColor(this, R.color.mainactivity_color))
                .showSectionText()
                .sectionTextColor(ContextCompat.getColor(this, R.color.track_color))
                .showThumbText()
                .thumbTextColor(ContextCompat.getColor(this, R.color.mainactivity_color))
                .hideBubble()
                .showSectionMark()
                .seekStepSection()
                .touchToSeek()
                .sectionTextPosition(2)
                .build();
        // Keeps both interval fields and the length texts in step with the bar; a running preview
        // is stopped so the new interval only applies from the next start.
        sb_speed.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                super.onProgressChanged(bubbleSeekBar, progress, progressFloat, fromUser);
                // 0.3 on the bar becomes 300 ms for the preview timer.
                PhotoLapseEditingActivity.this.millisecs = (int) (progressFloat * 1000.0f);
                if (start_video) {
                    pauseVideo();
                }
                if (bubbleSeekBar == sb_speed) {
                    // The float's own text feeds FFmpeg's "-r 1/" argument, so 0.4 becomes "0.4"
                    // and an input rate of 2.5 pictures per second.
                    millisecs_s = new StringBuilder().append(progressFloat).toString();
                    tvInterval.setText(new StringBuilder().append(progressFloat).append(" sec. per photo").toString());
                    // Length shown is pictures times interval: 8 pictures at 0.3 s gives 2.4 s.
                    tvSeekUserSec.setText("Video length : " + new DecimalFormat("##.##").format(selected_list.size() * progressFloat) + " sec.");
                    total_milli = Math.round(Float.parseFloat(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(selected_list.size() * progressFloat)));
                }
            }
        });

        // Records the container's first non-zero measured size, then removes the listener so later
        // layouts don't overwrite it.
        fl_video_container.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        if (fl_video_container.getMeasuredHeight() > 0) {
                            ori_width = fl_video_container.getMeasuredWidth();
                            ori_height = fl_video_container.getMeasuredHeight();
                            newWidth = ori_width;
                            newHeight = ori_height;
                            Log.e("HelloBubbule", "   ori_width   " + ori_width + "   ori_height   " + ori_height);
                            fl_video_container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                }
        );


        // Greys three tabs, after which the music tab is tinted as the open panel.
        shoSingleOption();
        img_music.setImageResource(R.drawable.ic_music_selected);
        img_music.setColorFilter(this.getResources().getColor(R.color.mainactivity_color));
        txt_music.setVisibility(View.VISIBLE);
        txt_music.setTextColor(this.getResources().getColor(R.color.mainactivity_color));

        // Scales and decodes the pictures off the UI thread; its onPostExecute reveals the preview
        // and sizes the frame.
        new storeBitmap().execute();
        // The "None" entry is the starting sound for the mute and audition callbacks.
        playing_model = soundList.get(0);

    }

    /**
     * Glide requires the disk cache to be cleared off the main thread and the memory cache on it,
     * so the two calls run on different threads.
     */
    public void clearGlideCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(PhotoLapseEditingActivity.this).clearDiskCache();
            }
        }).start();
        Glide.get(this).clearMemory();
    }


    /**
     * Writes a JPEG copy (quality 50) of the first picture into the scaled folder and adds its
     * path, only when EXIF says the picture is rotated 90 or 270 degrees.
     */
    private void CreateBitmap() {
        Bitmap bitmap = BitmapFactory.decodeFile(selected_list.get(0).getPicture_path());
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(selected_list.get(0).getPicture_path());
            int orientation = ei.getRotationDegrees();
            int width = ei.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 300);
            int height = ei.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 300);

            // Pictures with any other rotation get no copy and no EXIF change.
            if ((orientation == 90 || orientation == 270)) {

                // When the stored width is larger than the height, the original file's orientation
                // is set to "0" and its width and length tags are swapped; 4000 x 3000 becomes
                // 3000 x 4000 in the tags.
                if (((orientation == 90 || orientation == 270) && width > height)) {
                    ExifInterface mExif = new ExifInterface(selected_list.get(0).getPicture_path());
                    mExif.setAttribute(ExifInterface.TAG_ORIENTATION, "0");
                    mExif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, "" + height);
                    mExif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, "" + width);
                    mExif.saveAttributes();
                }
                // The copy keeps the original file name inside the scaled-image folder, the same
                // folder storeBitmap writes to.
                File file = new File(getFilesDir().getAbsolutePath(), "Android/data/" + getPackageName() + "/" + getResources().getString(R.string.scalled_flder_name) + "/" + new File(selected_list.get(0).getPicture_path()).getName());
                FileOutputStream outputStream;
                try {
                    outputStream = new FileOutputStream(file);
                    // Compress the bitmap and save it to the output stream
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
                    outputStream.close();
                    arl_ScalledImages.add(file.getAbsolutePath());
                } catch (FileNotFoundException e) {
                    Log.d("TAG", "File not found: " + e.getMessage());
                } catch (IOException e) {
                    Log.d("TAG", "Error accessing file: " + e.getMessage());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views, wires the mute box and replaces thumbsizeArray with sizes scaled to the
     * screen.
     */
    private void init() {
        pb_imgloading = findViewById(R.id.pb_imageloading);
        pb_thumbnailLoader = findViewById(R.id.pb_thumbnailoading);
        img_show_images = findViewById(R.id.img_show_images);
        fl_video_container = findViewById(R.id.fl_video_container);
        img_play_pause = findViewById(R.id.img_play_pause);
        tvInterval = findViewById(R.id.tvInterval);
        tvSeekUserSec = findViewById(R.id.tvSeekUserSec);
        rv_selected_pictures = findViewById(R.id.rv_selected_pictures);
        ll_outer = findViewById(R.id.ll_outer);
        ll_custommusic = findViewById(R.id.ll_custommusic);
        tv_custommusic = findViewById(R.id.tv_musicname);
        ll_frame = findViewById(R.id.ll_frame);
        ll_base = findViewById(R.id.ll_base);
        sounds_recyclerview = findViewById(R.id.sounds_recyclerview);
        rv_sizes = findViewById(R.id.rv_sizes);
        rv_filters = findViewById(R.id.rv_filters);
        img_music = findViewById(R.id.img_music);
        img_size = findViewById(R.id.img_size);
        img_speed = findViewById(R.id.img_speed);
        img_filter = findViewById(R.id.img_filter);
        txt_music = findViewById(R.id.txt_music);
        txt_size = findViewById(R.id.txt_size);
        txt_speed = findViewById(R.id.txt_speed);
        txt_filter = findViewById(R.id.txt_filter);
        ll_editinglayouts[0] = findViewById(R.id.ll_sound);
        ll_editinglayouts[1] = findViewById(R.id.ll_size);
        ll_editinglayouts[2] = findViewById(R.id.ll_speed);
        ll_editinglayouts[3] = findViewById(R.id.ll_filter);
        cb_mute = findViewById(R.id.cb_mute);
        // Checking mute silences the current track and clears the sound highlight; unchecking
        // restores volume and the highlight. Either change first stops the preview.
        cb_mute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                pauseVideo();
                if (isChecked) {
                    isMute = true;
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setVolume(0, 0);
                    }
                    if (soundListAdapter != null) {
                        // The adapter is given "None1", a name that neither the "None" entry nor
                        // any "Sound N" entry carries.
                        soundListAdapter.updateList("None1");
                    }
                    if (ll_custommusic.getVisibility() == View.VISIBLE) {
                        ll_custommusic.startAnimation(slidedown);
                        ll_custommusic.setVisibility(View.GONE);
                    }
                } else {
                    // Unmuting restores full volume only on a player that already exists; a later
                    // playSounds reads isMute and sets the volume itself.
                    isMute = false;
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setVolume(1, 1);
                    }
                    if (soundListAdapter != null) {
                        soundListAdapter.updateList(playing_model.getSound_name());
                    }
                    // The custom-music bar comes back only when the playing sound isn't one of the
                    // built-in list entries, that is, when it came from the device-sound sheet.
                    if (!soundList.contains(playing_model) && ll_custommusic.getVisibility() != View.VISIBLE) {
                        ll_custommusic.startAnimation(slideup);
                        ll_custommusic.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Thumbnails are 15% of the screen width: at 1080 px wide this gives 162, so the six sizes
        // are 162x162, 147x147, 122x162, 162x122, 162x142 and 162x137.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int thumbSize = (int) (displayMetrics.widthPixels * 0.15);
        String thumbString = thumbSize + "x" + thumbSize;
        String thumbString1 = (thumbSize - 15) + "x" + (thumbSize - 15);
        String thumbString2 = (thumbSize - 40) + "x" + thumbSize;
        String thumbString3 = thumbSize + "x" + (thumbSize - 40);
        String thumbString4 = thumbSize + "x" + (thumbSize - 20);
        String thumbString5 = thumbSize + "x" + (thumbSize - 25);
        thumbsizeArray = new String[]{thumbString, thumbString1, thumbString2, thumbString3, thumbString4, thumbString5};
    }

    /**
     * Shows the first picture, then waits for layout to size the preview frame and build the
     * "Original" filter graph; it also sets up the thumbnail strip for the selection.
     */
    private void afterLoadingDone() {

        Glide.with(PhotoLapseEditingActivity.this).load(selected_list.get(0).getPicture_path()).into(img_show_images);
        // Runs on every layout change of ll_base. Outer size is recorded each time, but the frame
        // is fitted only once the first picture has a drawable and isSet is false.
        ll_base.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                outerWidth = ll_base.getWidth();
                outerHeight = ll_base.getHeight();
                if (!selected_list.isEmpty()) {
                    if (img_show_images.getDrawable() != null) {
                        // Setting isSet here keeps later layout passes, including those caused by
                        // the resize below, from refitting.
                        if (!isSet) {
                            isSet = true;
                            int width = img_show_images.getDrawable().getIntrinsicWidth();
                            int height = img_show_images.getDrawable().getIntrinsicHeight();
                            currentBtmpWidth = width;
                            currentBtmpHeight = height;
                            // A landscape picture narrower than the container is scaled up to the
                            // container width: 800 x 600 in a 1080-wide box becomes 1080 x 810. A
                            // wider one keeps its own size.
                            if (width > height) {
                                if (width < outerWidth) {
                                    currentBtmpWidth = outerWidth;
                                    currentBtmpHeight = (int) (outerWidth * ((float) height / width));
                                }
                            } else {
                                // A portrait or square picture shorter than the container is
                                // scaled up to the container height: 600 x 800 with outerHeight
                                // 1200 becomes 900 x 1200.
                                if (height < outerHeight) {
                                    currentBtmpHeight = outerHeight;
                                    currentBtmpWidth = (int) (outerHeight * ((float) width / height));
                                }
                            }
                            // This also sets finalBmpWidth/Height and isLandscap, which
                            // Create_Image and onSizeSelect need.
                            setImageAccordingtoSize(selected_list.get(0).getPicture_path());
                            int currentBtmpWidth1 = PhotoLapseEditingActivity.this.currentBtmpWidth;
                            int currentBtmpHeight1 = currentBtmpHeight;
                            // FFmpeg's common 4:2:0 pixel formats need even width and height, so
                            // an odd side is cut by one: 1081 x 811 becomes 1080 x 810. finalBmp
                            // keeps the uneven values.
                            if (PhotoLapseEditingActivity.this.currentBtmpWidth % 2 != 0) {
                                currentBtmpWidth1 = PhotoLapseEditingActivity.this.currentBtmpWidth - 1;
                            }
                            if (currentBtmpHeight % 2 != 0) {
                                currentBtmpHeight1 = currentBtmpHeight - 1;
                            }

                            // A zero side means no usable drawable size, and the 1920 x 1080
                            // fallback is used.
                            if (currentBtmpWidth1 == 0) {
                                currentBtmpWidth1 = widthCropCalculation;
                            }
                            if (currentBtmpHeight1 == 0) {
                                currentBtmpHeight1 = heightCropCalculation;
                            }
                            finalLavfiWidth=currentBtmpWidth1;
                            finalLavfiHeight=currentBtmpHeight1;
                            // The graph scales picture input [0] to fit inside the box keeping its
                            // ratio, centres it on the black lavfi input [1], and stops when the
                            // pictures run out. For 1080 x 810 it starts "scale=w=1080:h=810".
                            finalScalling = "scale=w="+finalLavfiWidth+":h="+finalLavfiHeight+":force_original_aspect_ratio=decrease[vid1];[1][vid1]overlay=shortest=1:x=(W-w)/2:y=(H-h)/2";

                        }
                    }
                }
            }
        });
        // The strip lists the selection with tick boxes; changes come back through
        // onPictureSelect.
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rv_selected_pictures.setLayoutManager(manager);
        selectedPicturesAdapter = new SelectedPicturesAdapter(this, selected_list, this);
        rv_selected_pictures.setAdapter(selectedPicturesAdapter);

    }

    /**
     * Required by OnPictureSelection; this screen acts only on onPictureSelect, and these three
     * string callbacks do nothing.
     */
    @Override
    public void onPictureSelectString(ArrayList<String> string_list) {

    }

    @Override
    public void onPictureSelectStringAdd(String string) {

    }

    @Override
    public void onPictureSelectStringRemove(String string) {

    }

    /**
     * Converts dp to pixels with the display density: 10 dp at density 3 gives 30 px.
     */
    private Float dpToPx(Float valueInDP) {
        float density = getResources().getDisplayMetrics().density;
        return valueInDP * density;
    }

    /**
     * Starts a fixed-rate Timer whose ticks run on the UI thread and show one frame each, from
     * index 0. At 200 ms with 5 pictures, frames show at 0, 200, 400, 600 and 800 ms, and the tick
     * at 1000 ms ends playback.
     */
    public void nextImage(int interval) {
        currentIndex = 0;
        timer = new Timer();
        // Timer ticks run on a background thread, so each one hands its work to the UI thread
        // before touching views.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Once past the last frame, the first picture is shown again and the timer
                        // and track stop, so playback doesn't loop.
                        if (currentIndex >= endIndex) {
                            // When the first bitmap failed to decode, the last frame shown stays
                            // on screen.
                            if (bmp_selectedImg[0] != null)
                                Glide.with(img_show_images)
                                        .load(bmp_selectedImg[0])
                                        .override(outerWidth, outerHeight)
                                        .into(img_show_images);
                            pauseTimer();
                            pauseSound();
                        } else {
                            // A null slot (a picture whose copy failed) is skipped, but the index
                            // still advances, so the previous frame stays on screen for that
                            // interval.
                            if (bmp_selectedImg[currentIndex] != null) {
                                img_show_images.setImageBitmap(bmp_selectedImg[currentIndex]);
                            }
                            currentIndex = currentIndex + 1;
                        }
                    }
                });
            }
        };
        // A delay of 0 shows the first frame at once; the interval must be above 0, which the seek
        // bar's 0.1 s minimum keeps.
        timer.scheduleAtFixedRate(task, 0, interval);
    }

    /**
     * Stops the track, the preview timer and any audition, and pauses the banner, so nothing plays
     * while the screen is in the background.
     */
    @Override
    protected void onPause() {
        pauseSound();
        if (adView != null) {
            adView.pause();
        }
        if (start_video) {
            pauseTimer();
        }
        if (mMediaPlayer_for_check != null) {
            if (mMediaPlayer_for_check.isPlaying()) {
                mMediaPlayer_for_check.pause();
            }
        }

        super.onPause();
    }

    /**
     * The four tab buttons close the open panel and slide in their own only when it isn't already
     * showing, then tint their tab. Create checks the selection and starts the two-step export;
     * play/pause toggles the preview.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_btn_sound) {
            pauseVideo();
            // hideAll runs before the new panel opens, so at most one panel is visible, which
            // hideAll's single else-if chain relies on.
            if (ll_editinglayouts[0].getVisibility() != View.VISIBLE) {
                hideAll();
                ll_editinglayouts[0].startAnimation(slideup);
                ll_editinglayouts[0].setVisibility(View.VISIBLE);
            }
            img_music.setImageResource(R.drawable.ic_music_selected);
            txt_music.setVisibility(View.VISIBLE);
            txt_music.setTextColor(this.getResources().getColor(R.color.colorPrimary));
            img_music.setColorFilter(this.getResources().getColor(R.color.mainactivity_color));
            txt_music.setTextColor(this.getResources().getColor(R.color.mainactivity_color));
        } else if (v.getId() == R.id.ll_btn_size) {
            pauseVideo();
            if (ll_editinglayouts[1].getVisibility() != View.VISIBLE) {
                hideAll();
                ll_editinglayouts[1].startAnimation(slideup);
                ll_editinglayouts[1].setVisibility(View.VISIBLE);
            }
            img_size.setImageResource(R.drawable.ic_size_selected);
            txt_size.setVisibility(View.VISIBLE);
            txt_size.setTextColor(this.getResources().getColor(R.color.colorPrimary));
            img_size.setColorFilter(this.getResources().getColor(R.color.mainactivity_color));
            txt_size.setTextColor(this.getResources().getColor(R.color.mainactivity_color));
        } else if (v.getId() == R.id.ll_btn_speed) {
            pauseVideo();
            if (ll_editinglayouts[2].getVisibility() != View.VISIBLE) {
                hideAll();
                ll_editinglayouts[2].startAnimation(slideup);
                ll_editinglayouts[2].setVisibility(View.VISIBLE);
            }
            // The speed tab greys the other tabs again before tinting itself.
            shoSingleOption();
            img_speed.setImageResource(R.drawable.ic_speed_selected);
            txt_speed.setVisibility(View.VISIBLE);
            txt_speed.setTextColor(this.getResources().getColor(R.color.colorPrimary));
            img_speed.setColorFilter(this.getResources().getColor(R.color.mainactivity_color));
            txt_speed.setTextColor(this.getResources().getColor(R.color.mainactivity_color));
        } else if (v.getId() == R.id.ll_btn_filter) {
            pauseVideo();
            if (ll_editinglayouts[3].getVisibility() != View.VISIBLE) {
                hideAll();
                ll_editinglayouts[3].startAnimation(slideup);
                ll_editinglayouts[3].setVisibility(View.VISIBLE);
            }
            img_filter.setImageResource(R.drawable.ic_filter_selected);
            txt_filter.setVisibility(View.VISIBLE);
            txt_filter.setTextColor(this.getResources().getColor(R.color.colorPrimary));
            img_filter.setColorFilter(this.getResources().getColor(R.color.mainactivity_color));
            txt_filter.setTextColor(this.getResources().getColor(R.color.mainactivity_color));
        } else if (v.getId() == R.id.ll_create) {
            if (start_video) {
                pauseTimer();
                pauseSound();
            }
            // At least two ticked pictures are needed; with fewer, only the toast appears.
            if (selected_list.size() < 2) {
                Toast.makeText(this, "Please select any 2 images to continue!", Toast.LENGTH_SHORT).show();
            } else {
                // Frames go to the temp folder and a bundled sound is copied into its sound
                // subfolder; both are made here because the tasks write into them directly.
                mScreenshotPath = getFilesDir() + "/" + getResources().getString(R.string.app_folder_name) + "/" + getResources().getString(R.string.temp_folder_name);
                soundFileFolder = getFilesDir() + "/" + getResources().getString(R.string.app_folder_name) + "/" + getResources().getString(R.string.temp_folder_name) + "/" + getResources().getString(R.string.sound_folder_name);
                createFolderProject(mScreenshotPath);
                createFolderProject(soundFileFolder);
                // A frame at least as tall as wide is exported as portrait: 1080 x 1080 takes the
                // portrait path, 1080 x 810 the landscape one.
                if (finalBmpHeight >= finalBmpWidth) {
                    new Create_Image(true).execute();
                } else {
                    new Create_Image(false).execute();
                }
            }
        } else if (v.getId() == R.id.img_play_pause) {
            if (start_video) {
                pauseVideo();
            } else {
                startVideo();
            }
        }
    }

    /**
     * Stops playback and shows the first picture again from its original file, so a later start
     * begins from frame 0.
     */
    public void pauseVideo() {
        currentIndex = 0;
        pauseTimer();
        pauseSound();
        Glide.with(this).load(selected_list.get(0).getPicture_path()).into(img_show_images);
    }

    /**
     * Restarts the preview from the first frame with the selected track; pauseTimer runs first so
     * only one Timer is ever running.
     */
    public void startVideo() {
        if (selected_list.size() == 0) {
            Toast.makeText(this, "Please select some pictures to play", Toast.LENGTH_SHORT).show();
        } else {
            pauseTimer();
            // With the "None" sound the path is null and playSounds only stops the old track.
            playSounds(selectedSoundPath);
            start_video = true;
            img_play_pause.setImageResource(R.drawable.ic_play_pause);
            nextImage(millisecs);
        }
    }

    /**
     * Hides only the first visible panel it finds, because onClick keeps at most one open, then
     * greys all four tabs so the caller can tint one.
     */
    private void hideAll() {
        if (ll_editinglayouts[0].getVisibility() == View.VISIBLE) {
            ll_editinglayouts[0].startAnimation(slidedown);
            ll_editinglayouts[0].setVisibility(View.GONE);
        } else if (ll_editinglayouts[1].getVisibility() == View.VISIBLE) {
            ll_editinglayouts[1].startAnimation(slidedown);
            ll_editinglayouts[1].setVisibility(View.GONE);
        } else if (ll_editinglayouts[2].getVisibility() == View.VISIBLE) {
            ll_editinglayouts[2].startAnimation(slidedown);
            ll_editinglayouts[2].setVisibility(View.GONE);
        } else if (ll_editinglayouts[3].getVisibility() == View.VISIBLE) {
            ll_editinglayouts[3].startAnimation(slidedown);
            ll_editinglayouts[3].setVisibility(View.GONE);
        }
        img_music.setColorFilter(this.getResources().getColor(R.color.color_gray));
        img_size.setColorFilter(this.getResources().getColor(R.color.color_gray));
        img_speed.setColorFilter(this.getResources().getColor(R.color.color_gray));
        img_filter.setColorFilter(this.getResources().getColor(R.color.color_gray));
        txt_music.setTextColor(this.getResources().getColor(R.color.color_gray));
        txt_size.setTextColor(this.getResources().getColor(R.color.color_gray));
        txt_speed.setTextColor(this.getResources().getColor(R.color.color_gray));
        txt_filter.setTextColor(this.getResources().getColor(R.color.color_gray));
    }

    /**
     * Greys the music, size and speed tabs; the filter tab is left as it is.
     */
    private void shoSingleOption() {
        img_music.setColorFilter(this.getResources().getColor(R.color.color_gray));
        img_size.setColorFilter(this.getResources().getColor(R.color.color_gray));
        img_speed.setColorFilter(this.getResources().getColor(R.color.color_gray));
        txt_music.setTextColor(this.getResources().getColor(R.color.color_gray));
        txt_size.setTextColor(this.getResources().getColor(R.color.color_gray));
        txt_speed.setTextColor(this.getResources().getColor(R.color.color_gray));
    }

    /**
     * Creates the folder and any missing parents; an existing folder is left alone.
     */
    public void createFolderProject(String path) {
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * Writes a frame as JPEG quality 90 to the temp folder as loopname.jpg, then copies the
     * orientation tag from the given EXIF into the new file. Returns without writing when the
     * folder can't be made.
     */
    public void seavImg(Bitmap rotatedBitmap, String loopname, ExifInterface ei) {
        if (!ensureSDCardAccess()) {
            return;
        }
        FileOutputStream fout;
        try {
            // mScreenshotPath must already be set; onClick sets it before Create_Image starts.
            File file = new File(mScreenshotPath, loopname + ".jpg");
            fout = new FileOutputStream(file);
            try {

                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
                fout.flush();
                fout.close();
                // Only an orientation tag that is present is copied; other EXIF fields aren't
                // carried over.
                String orientString = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
                if (orientString != null) {
                    ExifInterface ei1 = new ExifInterface(file.getAbsolutePath());
                    ei1.setAttribute(ExifInterface.TAG_ORIENTATION, orientString);
                    ei1.saveAttributes();
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the temp folder exists or mkdirs manages to create it.
     */
    private boolean ensureSDCardAccess() {
        File folder = new File(mScreenshotPath);
        if (folder.exists()) {
            return true;
        } else {
            return folder.mkdirs();
        }
    }

    /**
     * Asks the media scanner to index the given file by broadcast.
     */
    public void scanMedia(String path) {
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
        sendBroadcast(scanFileIntent);
    }

    /**
     * Routes FFmpeg's log lines to logcat; the callback is set globally on Config, so it stays for
     * later runs.
     */
    public void enableLogCallback() {
        Config.enableLogCallback(new LogCallback() {
            public void apply(LogMessage message) {
                Log.e("MYFFMPEGSS", "loggg    " + message.getText());
            }
        });
    }

    /**
     * Deletes the files directly inside the folder, sending a scan broadcast for each, then the
     * folder itself. Subfolders aren't entered, and File.delete removes the folder only once it is
     * empty.
     */
    public void delete_folder(String loop_folder) {
        File folder = new File(loop_folder);
        if (folder.exists()) {
            File[] list_files = folder.listFiles();
            if (list_files != null) {
                for (File f : list_files) {
                    f.delete();
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(f);
                    mediaScanIntent.setData(contentUri);
                    this.sendBroadcast(mediaScanIntent);
                }
            }
            folder.delete();
        }
    }

    /**
     * Sets the preview frame and FFmpeg graph for the chosen aspect. Each branch sizes the
     * containers to a crop box with setLayoutSize and appends a crop of that box to the fitting
     * graph; FFmpeg's crop centres the box by default and exact=1 keeps its sizes as given.
     */
    @Override
    public void onSizeSelect(SizeModel selectedSize) {
        sizeListAdapter.updateList(selectedSize.getSize_name());
        pauseVideo();
        // Portrait 9:16 crop. In both branches th holds the crop width and tw the height.
        if (selectedSize.getSize_name().equalsIgnoreCase("Port.")) {
            widthForConvert = 1080;
            heightForConvert = 1920;
            newWidth = (screen_width * ori_width) / 1080;
            newHeight = (screen_height * ori_height) / 1920;
            // Landscape frames use a 1920 x 1080 canvas; the crop is half the container width wide
            // and the container height tall.
            if (isLandscap) {
                int cw = widthCropCalculation;
                int ch = heightCropCalculation;
                img_show_images.getLayoutParams().height = ch;
                img_show_images.getLayoutParams().width = cw;
                img_show_images.requestLayout();
                int tw = outerHeight;
                int cwidth = (int) (0.50f * outerWidth);
                if (cwidth > widthCropCalculation) {
                    cwidth = widthCropCalculation;
                }
                int th = cwidth;
                if (th % 2 != 0) {
                    th--;
                }
                if (tw % 2 != 0) {
                    tw--;
                }
                setLayoutSize(th, tw);
                finalLavfiWidth=widthCropCalculation;
                finalLavfiHeight=heightCropCalculation;
                finalScalling = "scale=w="+finalLavfiWidth+":h="+finalLavfiHeight+":force_original_aspect_ratio=decrease[vid1];[1][vid1]overlay=shortest=1:x=(W-w)/2:y=(H-h)/2[vid2];[vid2]crop=w="+th+":h="+tw+":exact=1";
            } else {
                int cw = finalBmpWidth;
                int ch = finalBmpHeight;
                img_show_images.getLayoutParams().height = ch;
                img_show_images.getLayoutParams().width = cw;
                img_show_images.requestLayout();
                int tw = finalBmpHeight;
                int cwidth = (int) (0.5f * finalBmpHeight);
                if (cwidth > finalBmpWidth) {
                    cwidth = finalBmpWidth;
                }
                int th = cwidth;
                if (th % 2 != 0) {
                    th--;
                }
                if (tw % 2 != 0) {
                    tw--;
                }
                setLayoutSize(th, tw);
                finalLavfiWidth=finalBmpWidth;
                finalLavfiHeight=finalBmpHeight;
                finalScalling = "scale=w="+finalLavfiWidth+":h="+finalLavfiHeight+":force_original_aspect_ratio=decrease[vid1];[1][vid1]overlay=shortest=1:x=(W-w)/2:y=(H-h)/2[vid2];[vid2]crop=w="+th+":h="+tw+":exact=1";

            }

        } else if (selectedSize.getSize_name().equalsIgnoreCase("Lands.")) {
            widthForConvert = 1080;
            heightForConvert = 1440;
            newWidth = (screen_width * ori_width) / 1080;
            newHeight = (screen_height * ori_height) / 1440;
            // With a 1080 x 810 frame, tw is 1080 and th is 540 (half of 1080, under the 810 cap),
            // giving a 1080 x 540 crop of the frame-sized canvas.
            if (isLandscap) {
                int cw = finalBmpWidth;
                int ch = finalBmpHeight;
                img_show_images.getLayoutParams().height = ch;
                img_show_images.getLayoutParams().width = cw;
                img_show_images.requestLayout();
                int tw = finalBmpWidth;
                int cwidth = (int) (0.5f * finalBmpWidth);
                if (cwidth > finalBmpHeight) {
                    cwidth = finalBmpHeight;
                }
                int th = cwidth;
                if (tw % 2 != 0) {
                    tw--;
                }
                if (th % 2 != 0) {
                    th--;
                }
                setLayoutSize(tw, th);
                finalLavfiWidth=finalBmpWidth;
                finalLavfiHeight=finalBmpHeight;
                finalScalling = "scale=w="+finalBmpWidth+":h="+finalBmpHeight+":force_original_aspect_ratio=decrease[vid1];[1][vid1]overlay=shortest=1:x=(W-w)/2:y=(H-h)/2[vid2];[vid2]crop=w="+tw+":h="+th+":exact=1";

            } else {
                int cw = heightCropCalculation;
                int ch = widthCropCalculation;
                img_show_images.getLayoutParams().height = ch;
                img_show_images.getLayoutParams().width = cw;
                img_show_images.requestLayout();
                int tw = outerWidth;
                int cwidth = (int) (0.5f * outerHeight);
                if (cwidth > widthCropCalculation) {
                    cwidth = widthCropCalculation;
                }
                int th = cwidth;
                if (tw % 2 != 0) {
                    tw--;
                }
                if (th % 2 != 0) {
                    th--;
                }
                setLayoutSize(tw, th);
                finalLavfiWidth=heightCropCalculation;
                finalLavfiHeight=widthCropCalculation;
                finalScalling = "scale=w="+finalLavfiWidth+":h="+finalLavfiHeight+":force_original_aspect_ratio=decrease[vid1];[1][vid1]overlay=shortest=1:x=(W-w)/2:y=(H-h)/2[vid2];[vid2]crop=w="+tw+":h="+th+":exact=1";

            }

        } else if (selectedSize.getSize_name().equalsIgnoreCase("Square")) {
            widthForConvert = 1080;
            heightForConvert = 1080;


            newWidth = (screen_width * ori_width) / 1080;
            newHeight = (screen_height * ori_height) / 1080;
            // With outer 1080 x 1400 the side is 1080, so a 1080 x 1080 box is cut from the centre
            // of the 1920 x 1080 canvas.
            if (isLandscap) {
                int cw = widthCropCalculation;
                int ch = heightCropCalculation;
                img_show_images.getLayoutParams().height = ch;
                img_show_images.getLayoutParams().width = cw;
                img_show_images.requestLayout();
                int tw = outerWidth;
                if (outerWidth > outerHeight) {
                    tw = outerHeight;
                }
                int th = tw;
                if (th % 2 != 0) {
                    th--;
                }
                setLayoutSize(th, th);
                finalLavfiWidth=widthCropCalculation;
                finalLavfiHeight=heightCropCalculation;
                finalScalling = "scale=w="+finalLavfiWidth+":h="+finalLavfiHeight+":force_original_aspect_ratio=decrease[vid1];[1][vid1]overlay=shortest=1:x=(W-w)/2:y=(H-h)/2[vid2];[vid2]crop=w="+th+":h="+th+":exact=1";

            } else {
                int cw = heightCropCalculation;
                int ch = widthCropCalculation;
                img_show_images.getLayoutParams().height = ch;
                img_show_images.getLayoutParams().width = cw;
                img_show_images.requestLayout();
                int tw = outerWidth;
                if (outerWidth > outerHeight) {
                    tw = outerHeight;
                }
                int th = tw;
                if (th % 2 != 0) {
                    th--;
                }
                setLayoutSize(th, th);

                finalLavfiWidth=heightCropCalculation;
                finalLavfiHeight=widthCropCalculation;
                finalScalling = "scale=w="+heightCropCalculation+":h="+widthCropCalculation+":force_original_aspect_ratio=decrease[vid1];[1][vid1]overlay=shortest=1:x=(W-w)/2:y=(H-h)/2[vid2];[vid2]crop=w="+th+":h="+th+":exact=1";

            }

        } else if (selectedSize.getSize_name().equalsIgnoreCase("4:3")) {
            widthForConvert = 1440;
            heightForConvert = 1080;
            newWidth = (screen_width * ori_width) / 1440;
            newHeight = (screen_height * ori_height) / 1080;

            // With outerHeight 1000 the crop is 750 wide and 1000 tall, cut from the 1920 x 1080
            // canvas.
            if (isLandscap) {
                int cw = widthCropCalculation;
                int ch = heightCropCalculation;
                img_show_images.getLayoutParams().height = ch;
                img_show_images.getLayoutParams().width = cw;
                img_show_images.requestLayout();
                int tw = outerHeight;
                int cwidth = (int) (0.75f * outerHeight);
                if (cwidth > widthCropCalculation) {
                    cwidth = widthCropCalculation;
                }
                int th = cwidth;
                if (th % 2 != 0) {
                    th--;
                }
                if (tw % 2 != 0) {
                    tw--;
                }
                setLayoutSize(th, tw);
                finalLavfiWidth=widthCropCalculation;
                finalLavfiHeight=heightCropCalculation;
                finalScalling = "scale=w="+finalLavfiWidth+":h="+finalLavfiHeight+":force_original_aspect_ratio=decrease[vid1];[1][vid1]overlay=shortest=1:x=(W-w)/2:y=(H-h)/2[vid2];[vid2]crop=w="+th+":h="+tw+":exact=1";

            } else {
                int cw = heightCropCalculation;
                int ch = widthCropCalculation;
                int tw = outerWidth;
                int cwidth = (int) (0.75f * outerHeight);
                img_show_images.getLayoutParams().height = ch;
                img_show_images.getLayoutParams().width = cw;
                img_show_images.requestLayout();
                if (cwidth > widthCropCalculation) {
                    cwidth = widthCropCalculation;
                }
                int th = cwidth;
                if (tw % 2 != 0) {
                    tw--;
                }
                if (th % 2 != 0) {
                    th--;
                }
                setLayoutSize(tw, th);
                finalLavfiWidth=heightCropCalculation;
                finalLavfiHeight=widthCropCalculation;

                finalScalling = "scale=w="+finalLavfiWidth+":h="+finalLavfiHeight+":force_original_aspect_ratio=decrease[vid1];[1][vid1]overlay=shortest=1:x=(W-w)/2:y=(H-h)/2[vid2];[vid2]crop=w="+tw+":h="+th+":exact=1";

            }

        } else if (selectedSize.getSize_name().equalsIgnoreCase("16:9")) {
            widthForConvert = 1920;
            heightForConvert = 1080;

            newWidth = (screen_width * ori_width) / 1920;
            newHeight = (screen_height * ori_height) / 1080;
            // With a 1080 x 810 frame, 0.5625 x 1080 = 607.5 truncates to 607 and becomes 606, so
            // the crop is 1080 x 606 of the frame-sized canvas.
            if (isLandscap) {
                int cw = finalBmpWidth;
                int ch = finalBmpHeight;
                int tw = finalBmpWidth;
                int cwidth = (int) (0.5625f * finalBmpWidth);
                img_show_images.getLayoutParams().height = ch;
                img_show_images.getLayoutParams().width = cw;
                img_show_images.requestLayout();
                if (cwidth > finalBmpHeight) {
                    cwidth = finalBmpHeight;
                }
                int th = cwidth;
                if (tw % 2 != 0) {
                    tw--;
                }
                if (th % 2 != 0) {
                    th--;
                }
                setLayoutSize(tw, th);
                finalLavfiWidth=finalBmpWidth;
                finalLavfiHeight=finalBmpHeight;
                finalScalling = "scale=w="+finalLavfiWidth+":h="+finalLavfiHeight+":force_original_aspect_ratio=decrease[vid1];[1][vid1]overlay=shortest=1:x=(W-w)/2:y=(H-h)/2[vid2];[vid2]crop=w="+tw+":h="+th+":exact=1";

            } else {
                int cw = heightCropCalculation;
                int ch = widthCropCalculation;
                int tw = outerWidth;
                int cwidth = (int) (0.5625f * outerHeight);
                img_show_images.getLayoutParams().height = ch;
                img_show_images.getLayoutParams().width = cw;
                img_show_images.requestLayout();

                if (cwidth > heightCropCalculation) {
                    cwidth = heightCropCalculation;
                }
                int th = cwidth;
                if (tw % 2 != 0) {
                    tw--;
                }
                if (th % 2 != 0) {
                    th--;
                }
                setLayoutSize(tw, th);
                finalLavfiWidth=heightCropCalculation;
                finalLavfiHeight=widthCropCalculation;

                finalScalling = "scale=w="+finalLavfiWidth+":h="+finalLavfiHeight+":force_original_aspect_ratio=decrease[vid1];[1][vid1]overlay=shortest=1:x=(W-w)/2:y=(H-h)/2[vid2];[vid2]crop=w="+tw+":h="+th+":exact=1";

            }


        } else {
            widthForConvert = 0;
            heightForConvert = 0;
            newWidth = outerWidth;
            newHeight = outerHeight;

            img_show_images.getLayoutParams().width = finalBmpWidth;
            img_show_images.getLayoutParams().height = finalBmpHeight;
            img_show_images.requestLayout();
            setLayoutSize(finalBmpWidth, finalBmpHeight);
            finalLavfiWidth=finalBmpWidth;
            finalLavfiHeight=finalBmpHeight;
            finalScalling = "scale=w="+finalLavfiWidth+":h="+finalLavfiHeight+":force_original_aspect_ratio=decrease[vid1];[1][vid1]overlay=shortest=1:x=(W-w)/2:y=(H-h)/2";

        }
    }

    /**
     * Gives the same size to the three nested preview containers, so the visible frame shows what
     * the crop will keep.
     */
    public void setLayoutSize(int width, int height) {
        ll_frame.getLayoutParams().height = height;
        ll_frame.getLayoutParams().width = width;
        ll_frame.requestLayout();

        ll_outer.getLayoutParams().height = height;
        ll_outer.getLayoutParams().width = width;
        ll_outer.requestLayout();

        fl_video_container.getLayoutParams().height = height;
        fl_video_container.getLayoutParams().width = width;
        fl_video_container.requestLayout();
    }

    /**
     * Applies a sound chosen from either list: it records the model's fields for export, updates
     * both lists' highlights, stops any audition and closes the sheet, then restarts the preview
     * from frame 0 with the new track.
     */
    @Override
    public void onSoundSelect(SoundModel model, boolean b) {
        // Kept for the mute listener, which re-highlights this sound and decides from it whether
        // the custom-music bar returns.
        playing_model=model;
        soundListAdapter.updateList(model.getSound_name());
        if (deviceSoundListAdapter != null) {
            deviceSoundListAdapter.updateDeviceList(model.getSound_name());
            deviceSoundListAdapter.updateDeviceListButton(playing_model.getSound_name(), false);
        }
        // whichSoundSelected, the path and the original name together tell Create_Image whether to
        // copy an asset or use a device file.
        selectedSoundName = model.getSound_name();
        selectedSoundPath = model.getSound_path();
        selectedSoundOriginalName = model.getOri_sound_name();
        whichSoundSelected = model.getWhichSound();
        if (selected_list.size() == 0) {
            Toast.makeText(this, "Please select some pictures to play", Toast.LENGTH_SHORT).show();
        } else {
            // This check runs after the fields are saved, so the choice is kept even when no
            // picture is ticked.
            pauseTimer();
            pauseSoundForCheck();
            if (mBottomSheetDialog != null) {
                mBottomSheetDialog.dismiss();
            }
            // Either branch unchecks mute. The mute listener fires only when the box was checked,
            // and then stops the preview and restores the volume.
            if (model.getSound_path() == null) {
                cb_mute.setChecked(false);
            }else {
                cb_mute.setChecked(false);
            }
            // When b is true the custom-music bar slides away; when it is false the bar slides up
            // and shows the sound's name.
            if (b) {
                if (ll_custommusic.getVisibility() == View.VISIBLE) {
                    ll_custommusic.startAnimation(slidedown);
                    ll_custommusic.setVisibility(View.GONE);
                }
            } else {
                if (ll_custommusic.getVisibility() == View.GONE || ll_custommusic.getVisibility() == View.INVISIBLE) {
                    ll_custommusic.startAnimation(slideup);
                    ll_custommusic.setVisibility(View.VISIBLE);
                }
                tv_custommusic.setText(model.getSound_name());
            }
            // Starts the new track and restarts the timer directly rather than through startVideo.
            playSounds(selectedSoundPath);
            start_video = true;
            img_play_pause.setImageResource(R.drawable.ic_play_pause);
            nextImage(millisecs);
        }
    }

    /**
     * List position of the last audition; -1 until one is played.
     */
    int currentPosition = -1;

    /**
     * Toggles auditions in the device-sound sheet. Tapping the row that is playing pauses it;
     * tapping another row, or the same row while paused, starts that sound from the start on a
     * fresh player.
     */
    @Override
    public void onPlaySelect(SoundModel model, int position) {
        if (mMediaPlayer_for_check == null) {
            deviceSoundListAdapter.updateDeviceListButton(model.getSound_name(), true);
            playing_model = model;
            playSoundsForCheck(model.getSound_path());
        } else {
            // A position match alone doesn't mean playing: after a pause or completion the same
            // row restarts instead.
            if (currentPosition == position) {
                if (mMediaPlayer_for_check.isPlaying()) {
                    mMediaPlayer_for_check.pause();
                    // Seeking to 1 ms rewinds the paused audition, although a resumed tap starts a
                    // new player anyway.
                    mMediaPlayer_for_check.seekTo(1);
                    deviceSoundListAdapter.updateDeviceListButton(model.getSound_name(), false);
                } else {
                    deviceSoundListAdapter.updateDeviceListButton(model.getSound_name(), true);
                    playing_model = model;
                    playSoundsForCheck(model.getSound_path());
                }
            } else {
                deviceSoundListAdapter.updateDeviceListButton(model.getSound_name(), true);
                playing_model = model;
                playSoundsForCheck(model.getSound_path());
            }
        }
        // Recorded after every tap, so the next tap compares against this row.
        currentPosition = position;
    }

    /**
     * Positions, within the adapter's list, of the pictures that stay ticked; used to pick their
     * bitmaps from bmp_imgList.
     */
    ArrayList<Integer> arl_selCount = new ArrayList<>();

    /**
     * Rebuilds the selection from the adapter's full list, keeping its order, and rebuilds the
     * frames the preview steps through. Index i of model_list must be the same picture as
     * bmp_imgList[i], which holds while the list keeps the loading order.
     */
    @Override
    public void onPictureSelect(ArrayList<SelectedPicturesModel> model_list) {
        // A fresh list replaces the old selection, which other code may still hold.
        selected_list = new ArrayList<>();
        arl_ScalledImages.clear();
        arl_selCount.clear();
        pauseTimer();
        pauseSound();


        // arl_ScalledImages now gets the original paths, so a later export reads the full-size
        // files rather than the scaled copies.
        for (int i = 0; i < model_list.size(); i++) {
            if (model_list.get(i).isSelected()) {
                selected_list.add(model_list.get(i));
                arl_ScalledImages.add(model_list.get(i).getPicture_path());
                arl_selCount.add(i);
            }
        }
        // With pictures 0, 2 and 3 ticked out of 4, bmp_selectedImg gets bmp_imgList[0], [2] and
        // [3].
        bmp_selectedImg = new Bitmap[selected_list.size()];
        for (int i = 0; i < arl_selCount.size(); i++) {
            bmp_selectedImg[i] = bmp_imgList[arl_selCount.get(i)];
        }
        // The timer stops after the new count of frames.
        endIndex = selected_list.size();
        // With 0 or 1 picture the preview can't play: the toast shows, and either the single
        // picture or a placeholder fills the view.
        if (selected_list.size() <= 1) {

            Toast.makeText(PhotoLapseEditingActivity.this, "Please select 2 or more images for lapse", Toast.LENGTH_SHORT).show();
            if (selected_list.size() != 0) {
                filterListAdapter.updateImages(selected_list.get(0).getPicture_path());
                Glide.with(PhotoLapseEditingActivity.this).load(selected_list.get(0).getPicture_path()).override(outerWidth, outerHeight).into(img_show_images);
                filterListAdapter.updateImages(selected_list.get(0).getPicture_path());

            } else {
                // The filter thumbnails are given "Null" when nothing is ticked.
                filterListAdapter.updateImages("Null");
                Glide.with(PhotoLapseEditingActivity.this).load(R.drawable.ic_video_gallery).override(outerWidth, outerHeight).
                        into(img_show_images);
            }
        } else {
            Glide.with(PhotoLapseEditingActivity.this)
                    .load(selected_list.get(0).getPicture_path())
                    .override(outerWidth, outerHeight)
                    .into(img_show_images);

            // Clearing isSet makes the layout listener refit the frame to the new first picture,
            // which also resets finalBmp and finalScalling.
            isSet = false;
            filterListAdapter.updateImages(selected_list.get(0).getPicture_path());
        }

    }

    /**
     * Saves the FFmpeg mix for export and tints the preview with the matching matrix, so both show
     * the same colours.
     */
    @Override
    public void onFilterSelect(FilterModel model) {
        pauseVideo();
        selected_filter = model.getWhich_filter();
        filterListAdapter.updateList(model.getFilter_name());
        matrix = model.getThumbs();
        // The tint is set on the ImageView, so it stays across every frame the timer shows.
        img_show_images.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /**
     * Walks the asset folder and adds a "Sound N" entry for each .mp3 file. AssetManager.list
     * gives an empty array for a file, so the recursive call on a file returns true and the caller
     * then adds it. Returns false if listing fails.
     */
    private boolean listAssetFiles(String path) {
        String[] list;
        try {
            // A listing that fails with an IOException returns false, and the parent loop then
            // stops and passes false up.
            list = getAssets().list(path);
            if (list.length > 0) {
                // This is a folder
                for (String file : list) {
                    // The recursion is what tells files from folders; a folder that lists entries
                    // is also examined by the code below, but only names ending in ".mp3" become
                    // sounds.
                    if (!listAssetFiles(path + "/" + file))
                        return false;
                    else {
                        // The URI is built from the bare asset name, not a real file. playSounds
                        // and copyAssets prepend "sounds" to its path to reach the asset.
                        Uri uri = Uri.fromFile(new File(file));
                        if (uri.getPath().endsWith(".mp3")) {
                            SoundModel item = new SoundModel();
                            String fileName = "Sound " + counter;
                            item.setSelected(false);
                            item.setSound_name(fileName);
                            item.setSound_path(uri);
                            item.setWhichSound(1);
                            item.setOri_sound_name(uri.getPath());
                            soundList.add(item);

                        }
                        // Advanced for every entry, so if a non-.mp3 entry comes before an .mp3
                        // the names skip a number.
                        counter += 1;
                    }
                }
            }
            return true;
        } catch (IOException exception) {
            return false;
        }
    }

    /**
     * Replaces the preview track: any old player is released, and a new one plays the URI. When
     * opening it as a URI fails with an IOException, the asset "sounds" plus the URI's path is
     * opened instead, which is how bundled sounds play. A null URI just stops playback.
     */
    private void playSounds(Uri selectedSoundPath) {
        // The "None" entry has a null path, so choosing it stops the track.
        if (selectedSoundPath == null) {
            pauseSound();
            return;
        } else {
            pauseSound();
            this.mMediaPlayer = new MediaPlayer();
            // setLooping is off, so the track is restarted by hand when it ends, whichever of the
            // two sources below it plays from.
            this.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.start();
                }
            });
            try {
                this.mMediaPlayer.setDataSource(this, selectedSoundPath);
                this.mMediaPlayer.prepare();
                this.mMediaPlayer.setLooping(false);
                this.mMediaPlayer.start();
            } catch (IOException e) {
                try {
                    // A bundled sound's path starts with "/", so "sounds" plus "/x.mp3" names the
                    // asset "sounds/x.mp3".
                    AssetFileDescriptor descriptor = getAssets().openFd("sounds" + selectedSoundPath.getPath());
                    this.mMediaPlayer.setDataSource(
                            descriptor.getFileDescriptor(),
                            descriptor.getStartOffset(),
                            descriptor.getLength()
                    );
                    descriptor.close();
                    this.mMediaPlayer.prepare();
                    this.mMediaPlayer.setLooping(false);
                    this.mMediaPlayer.start();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        // Volume is set after either attempt, so a track started while muted stays silent.
        if (mMediaPlayer != null) {
            if (isMute) {
                mMediaPlayer.setVolume(0, 0);
            } else {
                mMediaPlayer.setVolume(1, 1);
            }
        }
    }

    /**
     * Same two-step opening as playSounds but on the audition player, with no restart on
     * completion.
     */
    private void playSoundsForCheck(Uri selectedSoundPath) {
        if (selectedSoundPath == null) {
            pauseSoundForCheck();
            return;
        } else {
            pauseSoundForCheck();
            this.mMediaPlayer_for_check = new MediaPlayer();
            try {
                this.mMediaPlayer_for_check.setDataSource(this, selectedSoundPath);
                this.mMediaPlayer_for_check.prepare();
                this.mMediaPlayer_for_check.setLooping(false);
                this.mMediaPlayer_for_check.start();
            } catch (IOException e) {
                try {
                    AssetFileDescriptor descriptor = getAssets().openFd("sounds" + selectedSoundPath.getPath());
                    this.mMediaPlayer_for_check.setDataSource(
                            descriptor.getFileDescriptor(),
                            descriptor.getStartOffset(),
                            descriptor.getLength()
                    );
                    descriptor.close();
                    this.mMediaPlayer_for_check.prepare();
                    this.mMediaPlayer_for_check.setLooping(false);
                    this.mMediaPlayer_for_check.start();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        // When an audition ends, its row's button goes back to the play state.
        this.mMediaPlayer_for_check.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                deviceSoundListAdapter.updateDeviceListButton(playing_model.getSound_name(), false);
            }
        });
    }

    /**
     * Back doesn't close the screen at once: it stops the preview and asks for confirmation, and
     * only YES finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (start_video) {
            pauseVideo();
        }
        Dialog d = new Dialog(PhotoLapseEditingActivity.this);
        d.setContentView(R.layout.dialog_alertwindow);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is 80% as wide as the screen width held in MainActivity.displayMetrics: 1080
        // px gives 864.
        int width = (int) (MainActivity.displayMetrics.widthPixels * 0.80);
        d.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        d.show();
        TextView tv_title = d.findViewById(R.id.tv_title);
        TextView tv_heading1 = d.findViewById(R.id.tv_heading1);
        LinearLayout ll_sub_menu = d.findViewById(R.id.ll_countsection);
        ll_sub_menu.setVisibility(View.GONE);
        tv_title.setText("Discard Changes");
        tv_heading1.setText("Are you sure to discard changes?");

        TextView tv_delete = d.findViewById(R.id.tv_delete);
        TextView tv_cancel = d.findViewById(R.id.tv_cancel);
        tv_delete.setText("YES");
        tv_cancel.setText("NO");
        // YES finishes the activity; onDestroy then releases the players and the banner.
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoLapseEditingActivity.this.finish();
                d.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
    }

    /**
     * Releases the banner and both players, and clears Glide's caches of the decoded pictures.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        pauseSound();
        pauseSoundForCheck();
        clearGlideCache();
        super.onDestroy();
    }

    /**
     * A player is stopped only while it is playing. Playing or not, it is then released and
     * dropped; every later use checks for null, so none reaches a released player.
     */
    private void pauseSound() {
        if (this.mMediaPlayer != null) {
            if (this.mMediaPlayer.isPlaying()) {
                this.mMediaPlayer.stop();
            }
            this.mMediaPlayer.release();
            this.mMediaPlayer = null;
        }
    }

    /**
     * Same stop-then-release as pauseSound, for the audition player.
     */
    private void pauseSoundForCheck() {
        if (this.mMediaPlayer_for_check != null) {
            if (this.mMediaPlayer_for_check.isPlaying()) {
                this.mMediaPlayer_for_check.stop();
            }
            this.mMediaPlayer_for_check.release();
            this.mMediaPlayer_for_check = null;
        }
    }

    /**
     * Copies a bundled sound into the folder FFmpeg reads. sound_name is the URI path such as
     * "/x.mp3", so the asset "sounds/x.mp3" goes to sound_folder_path + "/x.mp3", the same path
     * Create_Image stores in savedMusicPath.
     */
    private void copyAssets(String sound_name, String sound_folder_path) {
        AssetManager assetManager = this.getAssets();
        String[] files = null;
        try {
            files = assetManager.list("sounds");
        } catch (IOException e) {
            // NOOP
        }
        if (files != null) for (String filename : files) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open("sounds" + sound_name);
                // The target is the folder path with the name, which already starts with "/",
                // appended.
                out = new FileOutputStream(sound_folder_path + sound_name);
                copyFile(in, out);
                in.close();
                in = null;
                out.flush();
                out.close();
                out = null;
            } catch (final IOException e) {
                // The copy runs in the create task's background thread, and a toast needs the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PhotoLapseEditingActivity.this, "Error   " + e, Toast.LENGTH_SHORT).show();
                    }
                });
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // NOOP
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // NOOP
                    }
                }
            }
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1; the caller closes both streams.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Runs setExif off the UI thread, since it reads and rewrites every selected file.
     */
    public class setExif extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            setExif();
            return null;
        }
    }

    /**
     * Background loading: writes a scaled JPEG copy of each picture to the scaled folder, decodes
     * the copies into the bitmap arrays, then on the UI thread reveals the preview and sizes the
     * frame.
     */
    public class storeBitmap extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            // The scaled folder is set up before any copy is written into it.
            createScaledImageFolder();
            for (int i = 0; i < selected_list.size(); i++) {
                // Pictures after index 160 are not processed; a toast is posted from the UI thread
                // and the loop stops.
                if (i > 160) {
                    // Toasts must be shown from the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PhotoLapseEditingActivity.this, "Only first 160 images are taken !!", Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                } else {
                    // ImageUtils supplies the bitmap that is written at quality 50 below.
                    Bitmap bitmap = ImageUtils.getInstant().getCompressedBitmap(selected_list.get(i).getPicture_path());
                    // A copy keeps its original file name in the scaled folder.
                    File file = new File(getFilesDir().getAbsolutePath(), "Android/data/" + getPackageName() + "/" + getResources().getString(R.string.scalled_flder_name) + "/" + new File(selected_list.get(i).getPicture_path()).getName());
                    try {
                        ExifInterface ei = new ExifInterface(selected_list.get(i).getPicture_path());
                        int orientation = ei.getRotationDegrees();
                        // A picture rotated 90 or 270 degrees whose stored width tag is larger
                        // than its length tag gets its copy's EXIF rewritten; other pictures are
                        // copied without EXIF changes.
                        if (orientation == 90 || orientation == 270) {
                            if (Integer.parseInt(ei.getAttribute(ExifInterface.TAG_IMAGE_WIDTH)) > Integer.parseInt(ei.getAttribute(ExifInterface.TAG_IMAGE_LENGTH))) {
                                // Scaling to the bitmap's own size yields a same-sized copy.
                                Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                                FileOutputStream outputStream1;

                                outputStream1 = new FileOutputStream(file);
                                bitmap2.compress(Bitmap.CompressFormat.JPEG, 50, outputStream1);
                                outputStream1.close();
                                // The copy's orientation is set to "0" and its size tags to the
                                // bitmap's own size, so readers draw it as stored.
                                ExifInterface mExif = new ExifInterface(file.getAbsolutePath());
                                mExif.setAttribute(ExifInterface.TAG_ORIENTATION, "0");
                                mExif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, "" + bitmap2.getWidth());
                                mExif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, "" + bitmap2.getHeight());
                                mExif.saveAttributes();
                            } else {
                                FileOutputStream outputStream2;
                                outputStream2 = new FileOutputStream(file);
                                // Compress the bitmap and save it to the output stream
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream2);
                                outputStream2.close();

                            }
                        } else {
                            FileOutputStream outputStream1;
                            outputStream1 = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream1);
                            outputStream1.close();
                        }
                        // Only copies that were written are added, so a failed picture leaves no
                        // entry here.
                        arl_ScalledImages.add(file.getAbsolutePath());
                    } catch (FileNotFoundException e) {
                        Log.d("TAG", "File not found: " + e.getMessage());
                    } catch (IOException e) {
                        Log.d("TAG", "Error accessing file: " + e.getMessage());
                    }

                }

            }
            // Positions follow arl_ScalledImages, which holds only the copies that were written.
            for (int i = 0; i < arl_ScalledImages.size(); i++) {
                try {
                    bmp_imgList[i] = BitmapFactory.decodeFile(arl_ScalledImages.get(i));
                    bmp_selectedImg[i] = bmp_imgList[i];
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Log-only pass over each copy's rotation and size tags.
            for (int i = 0; i < arl_ScalledImages.size(); i++) {
                try {
                    ExifInterface ei = new ExifInterface(arl_ScalledImages.get(i));
                    int img_rotation = ei.getRotationDegrees();
                    Log.d("TAG", "setup new data :------------------------------ ");
                    Log.d("TAG", "setup:scled bmp rotation: " + img_rotation);
                    Log.d("TAG", "setup:scled bmp img width: " + ei.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
                    Log.d("TAG", "setup:scled bmp img height: " + ei.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;

        }


        /**
         * When EXIF says 90 or 270 degrees and the stored width is larger, the file's orientation
         * is set to "0", its size tags are swapped, and a bitmap resized to height x width is
         * returned; 4000 x 3000 tags give a 3000 x 4000 result. Otherwise the input bitmap comes
         * back unchanged.
         */
        private Bitmap getRotatedBitmap(Bitmap bitmap, String path) {
            Bitmap adjustedBitmap;
            try {
                ExifInterface ei = new ExifInterface(path);
                int orientation = ei.getRotationDegrees();
                int width = ei.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 300);
                int height = ei.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 300);

                if (((orientation == 90 || orientation == 270) && width > height)) {
                    ExifInterface mExif = new ExifInterface(path);
                    mExif.setAttribute(ExifInterface.TAG_ORIENTATION, "0");
                    mExif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, "" + height);
                    mExif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, "" + width);
                    mExif.saveAttributes();
                    adjustedBitmap = Bitmap.createScaledBitmap(bitmap, height, width, true);
                    return adjustedBitmap;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * Runs on the UI thread once all copies exist: showContent starts the preview, and
         * afterLoadingDone fits the frame.
         */
        @Override
        protected void onPostExecute(Object o) {
            showContent();
            afterLoadingDone();
            super.onPostExecute(o);
        }

        /**
         * Makes sure the scaled folder exists; File.delete removes it only when it is empty, and
         * mkdirs then recreates it.
         */
        public void createScaledImageFolder() {
            File folder = new File(getFilesDir().getAbsolutePath(), "Android/data/" + getPackageName() + "/" + getResources().getString(R.string.scalled_flder_name));
            if (folder.exists()) {
                folder.delete();
                folder.mkdirs();
            } else {
                folder.mkdirs();
            }

        }
    }

    /**
     * First export step: draws each picture centred on a blank canvas of the final frame size and
     * saves it as a numbered JPEG in the temp folder, then starts the FFmpeg step.
     */
    class Create_Image extends AsyncTask<Void, Void, Boolean> {
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        /**
         * Created on the UI thread when the task is built, so finalBmpWidth and finalBmpHeight
         * must already be positive, as createBitmap rejects a zero size.
         */
        Bitmap emptyBitmap = Bitmap.createBitmap(finalBmpWidth, finalBmpHeight, conf);
        Paint p = new Paint();
        boolean isFinalVideoPortrait = false;

        /**
         * The flag picks how each picture is fitted onto the canvas.
         */
        Create_Image(boolean isFinalVideoPortrait) {
            this.isFinalVideoPortrait = isFinalVideoPortrait;
            p.setColor(Color.RED);
        }

        /**
         * The dialog stays up through both export steps; ProcessSnapAtInterval_Make_video
         * dismisses it.
         */
        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(PhotoLapseEditingActivity.this);
            progressDialog.setMessage("Creating your lapse .... ");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        /**
         * Prepares the audio source, then writes one frame per picture plus a repeat of the last
         * one.
         */
        @Override
        public Boolean doInBackground(Void... voids) {
            // Type 1 copies the bundled sound into the sound folder and points FFmpeg at the copy;
            // type 2 uses the device file's own path; type 0 adds no audio.
            if (whichSoundSelected == 1) {
                savedMusicPath = soundFileFolder + selectedSoundOriginalName;
                copyAssets(selectedSoundOriginalName, soundFileFolder);
            } else if (whichSoundSelected == 2) {
                savedMusicPath = selectedSoundPath.getPath();
            }
            // Counts written frames; it numbers the files from 1.
            int loopcount = 0;
            // The last picture is written once more: the sequence ends where its last frame
            // starts, so without the copy the last picture would never be shown.
            for (int frame = 0; frame <= arl_ScalledImages.size(); frame++) {
                // With 3 pictures the loop runs frames 0 to 3 and reads pictures 0, 1, 2, 2.
                int i = Math.min(frame, arl_ScalledImages.size() - 1);
                final Bitmap bitmap = BitmapFactory.decodeFile(arl_ScalledImages.get(i));
                try {
                    // The rotation is read from the original picture at the same index; only the
                    // first picture's value is kept.
                    ExifInterface ei = new ExifInterface(selected_list.get(i).getPicture_path());
                    if (i == 0) {
                        rotdegree = ei.getRotationDegrees();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A mutable ARGB_8888 copy is scaled below.
                Bitmap imgBur = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                Bitmap bmpToSave;


                // Portrait canvas: a landscape or square picture fills the width. With a 1080 x
                // 1440 canvas, 800 x 600 becomes 1080 x 810 and sits 315 px from the top.
                if (isFinalVideoPortrait) {
                    if (imgBur.getWidth() >= imgBur.getHeight()) {

                        // Aspect-ratio scaling: new height = canvas width times the picture's
                        // height/width.
                        Bitmap bm = Bitmap.createScaledBitmap(imgBur, finalBmpWidth, (int) (finalBmpWidth * ((float) imgBur.getHeight() / imgBur.getWidth())), false);
                        bmpToSave = overlay(emptyBitmap, bm);
                    } else {
                        // A portrait picture fills the canvas height unless that makes it too
                        // wide: 500 x 600 on 1080 x 1440 would be 1200 wide, so it becomes 1080 x
                        // 1296 instead.
                        int tw = (int) (finalBmpHeight * ((float) imgBur.getWidth() / imgBur.getHeight()));

                        int th = finalBmpHeight;
                        if (tw > finalBmpWidth) {
                            tw = finalBmpWidth;
                            th = (int) (finalBmpWidth * ((float) imgBur.getHeight() / imgBur.getWidth()));
                        }

                        Bitmap bm = Bitmap.createScaledBitmap(imgBur, tw, th, false);
                        bmpToSave = overlay(emptyBitmap, bm);
                    }
                } else {
                    // Landscape canvas: a landscape or square picture fills the width unless that
                    // makes it too tall, then it fills the height.
                    if (imgBur.getWidth() >= imgBur.getHeight()) {
                        int tw = finalBmpWidth;
                        int th = (int) (finalBmpWidth * ((float) imgBur.getHeight() / imgBur.getWidth()));
                        // 1000 x 900 on a 1080 x 810 canvas would be 972 tall, so it becomes 900 x
                        // 810.
                        if (th > finalBmpHeight) {
                            th = finalBmpHeight;
                            tw = (int) (finalBmpHeight * ((float) imgBur.getWidth() / imgBur.getHeight()));
                        }

                        Bitmap bm = Bitmap.createScaledBitmap(imgBur, tw, th, false);
                        bmpToSave = overlay(emptyBitmap, bm);
                    } else {
                        // A portrait picture fills the canvas height: 600 x 800 on 1080 x 810
                        // becomes 607 x 810.
                        int th = finalBmpHeight;
                        int tw = (int) (finalBmpHeight * ((float) imgBur.getWidth() / imgBur.getHeight()));
                        Bitmap bm = Bitmap.createScaledBitmap(imgBur, tw, th, false);
                        bmpToSave = overlay(emptyBitmap, bm);
                    }
                }

                // The EXIF of the frame's source file supplies the orientation tag that seavImg
                // copies into the saved frame.
                ExifInterface ei = null;
                try {
                    ei = new ExifInterface(arl_ScalledImages.get(i));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Names carry five digits to match the "IMG%5d.jpg" input pattern: frame 7 is
                // IMG00007, frame 42 is IMG00042, frame 123 is IMG00123.
                loopcount = loopcount + 1;
                if (loopcount < 10) {
                    Log.e("", "#1....." + loopcount);
                    seavImg(bmpToSave, "IMG0000" + loopcount, ei);
                } else if (loopcount >= 10 && loopcount < 100) {
                    Log.e("", "#2" + loopcount);
                    seavImg(bmpToSave, "IMG000" + loopcount, ei);
                } else if (loopcount >= 100 && i < 999) {
                    Log.e("", "#3" + loopcount);
                    seavImg(bmpToSave, "IMG00" + loopcount, ei);
                }
            }
            return true;
        }

        /**
         * Runs on the UI thread once all frames are written and starts the FFmpeg step.
         */
        @Override
        public void onPostExecute(Boolean aBoolean) {
            Log.e("", "Start Video Making");
            new ProcessSnapAtInterval_Make_video().execute();
        }

        /**
         * Draws bmp2 centred on a copy of bmp1: on 1080 x 1440 a 1080 x 810 picture gets x = 0 and
         * y = (1440 - 810) / 2 = 315.
         */
        private Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {

            int dw = bmp1.getWidth() - bmp2.getWidth();

            int dh = bmp1.getHeight() - bmp2.getHeight();

            // Integer halving rounds down, so an odd difference leaves the extra pixel at the
            // right or bottom.
            int x = dw / 2;
            int y = dh / 2;
            Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
            Canvas canvas = new Canvas(bmOverlay);
            canvas.drawBitmap(bmp1, 0, 0, null);
            canvas.drawBitmap(bmp2, x, y, null);
            return bmOverlay;
        }

        /**
         * Gives a mutable copy of a bitmap by writing its pixels to a memory-mapped temp file,
         * recycling the original, making a new bitmap of the same config and size, and reading the
         * pixels back. The temp file is then deleted.
         */
        public Bitmap convertToMutable(Bitmap imgIn) {
            try {
                File file = new File(getFilesDir() + File.separator + "temp.tmp");
                //this is the file going to use temporally to save the bytes.
                // This file will not be a image, it will store the raw image data.
                //Set an RandomAccessFile
                RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");

                //Get the width and height of the source bitmap.
                int width = imgIn != null ? imgIn.getWidth() : (widthForConvert != 0 ? widthForConvert : screen_width);
                int height = imgIn != null ? imgIn.getHeight() : (widthForConvert != 0 ? heightForConvert : screen_height);
                // The config of the input carries over to the new bitmap.
                Bitmap.Config type = imgIn.getConfig();
                //Copy the byte to the file
                FileChannel channel = randomAccessFile.getChannel();
                // The mapping is row bytes times height, the exact size of the pixel data being
                // copied.
                MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, imgIn.getRowBytes() * height);
                imgIn.copyPixelsToBuffer(map);
                //recycle the source bitmap, this will be no longer used.
                imgIn.recycle();
                System.gc();// try to force the bytes from the imgIn to be released

                //Create a new bitmap to load the bitmap again. Probably the memory will be available.
                imgIn = Bitmap.createBitmap(width, height, type);
                // The buffer is rewound so the read-back starts at the first pixel.
                map.position(0);
                //load it back from temporary
                imgIn.copyPixelsFromBuffer(map);
                //close the temporary file and channel , then delete that also
                channel.close();
                randomAccessFile.close();

                // delete the temp file
                file.delete();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return imgIn;
        }

        /**
         * Same EXIF-to-degrees mapping as the activity's method of this name; inside this class it
         * hides that one.
         */
        public int getCameraPhotoOrientation(Context context, Uri imageUri, String imagePath) {
            int rotate = 0;
            try {
                context.getContentResolver().notifyChange(imageUri, null);
                File imageFile = new File(imagePath);

                int orientation = ExifInterface.ORIENTATION_UNDEFINED;

                ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
                orientation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);

                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                }


                Log.d("TAG", "Exit orientation: " + orientation);
            } catch (Exception e) {
                e.printStackTrace();
            }


            return rotate;
        }

    }

    /**
     * Second export step: runs FFmpeg over the numbered frames with the chosen graph, filter and
     * audio, then cleans up and opens the preview screen.
     */
    class ProcessSnapAtInterval_Make_video extends AsyncTask<Void, Void, Boolean> {

        String inputpath;
        String outputpath;

        @Override
        public void onPreExecute() {
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            // The video goes to the app folder in the first external media directory, outside the
            // folders removed afterwards.
            outputpath = createFolderAndFinalVidPath();
            // The same temp folder that seavImg wrote the frames to.
            inputpath = getFilesDir().getAbsolutePath() + "/" + getResources().getString(R.string.app_folder_name) + "/" + getResources().getString(R.string.temp_folder_name);
            StringBuilder cmdpath = new StringBuilder();
            cmdpath.append(inputpath);
            // Five-digit numbered names, matching the IMG00001-style files Create_Image writes.
            cmdpath.append("/IMG%5d.jpg");
            Log.e("MYFFMPEGSS", "Spped" + millisecs_s + "  total  " + total_milli);
            Log.e("MYFFMPEGSS", "PAth" + cmdpath.toString());
            // Log lines from this run go to logcat through the global callback.
            enableLogCallback();

            String[] command;
            if (whichSoundSelected == 0){
                // No sound. "-r 1/0.2" before the image input makes each picture last 0.2 s; the
                // lavfi colour source is the black background at finalLavfiWidth x
                // finalLavfiHeight; only [out2], the filtered picture stream, is mapped, so the
                // file has no audio.
                command = new String[]{"-y", "-ss", "0", "-r", "1/" + millisecs_s, "-i", cmdpath.toString(), "-f", "lavfi", "-i", "color=#000000:" + finalLavfiWidth + "x" + finalLavfiHeight, "-filter_complex", "[0]" + finalScalling + "[out1];" + selected_filter, "-map", "[out2]", outputpath};
            }else if (isMute){
                // Muted: the same command as with no sound, so the track isn't read at all.
                command = new String[]{"-y", "-ss", "0", "-r", "1/" + millisecs_s, "-i", cmdpath.toString(), "-f", "lavfi", "-i", "color=#000000:" + finalLavfiWidth + "x" + finalLavfiHeight, "-filter_complex", "[0]" + finalScalling + "[out1];" + selected_filter, "-map", "[out2]", outputpath};
            }else {
                // With sound, "-stream_loop -1" repeats the track, "2:a" maps it as input 2, and
                // "-shortest" ends the file with the shorter stream, the pictures, since the track
                // loops forever.
                command = new String[]{"-y", "-ss", "0", "-r", "1/" + millisecs_s, "-i", cmdpath.toString(), "-f", "lavfi", "-i", "color=#000000:" + finalLavfiWidth + "x" + finalLavfiHeight, "-stream_loop", "-1", "-i", savedMusicPath,  "-filter_complex", "[0]" + finalScalling + "[out1];" + selected_filter, "-map", "[out2]", "-map", "2:a", "-shortest", "-preset", "ultrafast",outputpath};
            }

            // FFmpeg.execute blocks this background thread until encoding ends; only the success
            // return code counts as true.
            return FFmpeg.execute(command) == Config.RETURN_CODE_SUCCESS;
        }

        /**
         * Runs on the UI thread: closes the dialog, deletes the temporary folders, and on success
         * opens the preview, shows the ad and finishes this screen.
         */
        @Override
        public void onPostExecute(Boolean result) {
            progressDialog.dismiss();
            // Scanned before the result is checked, so even a failed run's path is sent to the
            // scanner.
            scanMedia(outputpath);
            String videoFolder = getFilesDir().getAbsolutePath() + "/" + getResources().getString(R.string.app_folder_name) + "/" + getResources().getString(R.string.videotoimage_folder_name) + "/";
            String tempFolder = getFilesDir().getAbsolutePath() + "/" + getResources().getString(R.string.app_folder_name) + "/" + getResources().getString(R.string.temp_folder_name) + "/";

            // The scaled copies are deleted along with the frames, so a second export from this
            // screen would have no copies to read.
            File file = new File(getFilesDir().getAbsolutePath(), "Android/data/" + getPackageName() + "/" + getResources().getString(R.string.scalled_flder_name));
            try {
                deleteRecursive(new File(videoFolder));
                deleteRecursive(new File(tempFolder));
                deleteRecursive(file);
                scanner();
            } catch (Exception e) {
                Log.e("ExceptionException", "Exception     " + e);
            }
            // The temporary frames go in either case; a failed encode opens no preview.
            if (!result) {
                Toast.makeText(PhotoLapseEditingActivity.this, "Lapse can't be created!", Toast.LENGTH_SHORT).show();
                return;
            }

            // The new video is indexed both through a scanner connection and a scan broadcast.
            MediaScannerConnection.scanFile(PhotoLapseEditingActivity.this, new String[]{outputpath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.e("", "update ...........image..path" + outputpath);
                        }
                    });
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(outputpath);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            PhotoLapseEditingActivity.this.sendBroadcast(mediaScanIntent);
            Intent previewIntent = new Intent(PhotoLapseEditingActivity.this, PreviewActivity.class);
            previewIntent.putExtra("videourl", outputpath);
            previewIntent.putExtra("isfrommain", false);
            // CLEAR_TOP removes activities above an existing PreviewActivity in its task before it
            // is shown.
            previewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PhotoLapseEditingActivity.this.startActivity(previewIntent);
            // The ad is shown over the preview, and this screen then finishes.
            showInterstitialAd();
            PhotoLapseEditingActivity.this.finish();
        }

        /**
         * Names the output after the clock: milliseconds mod 10,000,000, so ...81234567 gives
         * "Lapse_1234567.mp4". The same number comes back after 10,000,000 ms, about 2 h 47 min,
         * and "-y" overwrites an existing file.
         */
        private String createFolderAndFinalVidPath() {
            Calendar c = Calendar.getInstance();
            int ts = (int) (c.getTimeInMillis() % 10000000L);
            File folder = new File(getExternalMediaDirs()[0], getResources().getString(R.string.app_folder_name));
            if (!folder.exists()) {
                folder.mkdirs();
            }
            return folder.getAbsolutePath() + "/" + "Lapse_" + ts + ".mp4";
        }
    }

    /**
     * Sends a view click to the same confirmation as the back button.
     */
    public void Back(View view) {
        onBackPressed();
    }

    /**
     * Stops the preview: Timer.cancel lets a tick already running finish but stops all later ones,
     * and the button goes back to its play icon.
     */
    private void pauseTimer() {
        start_video = false;
        currentIndex = 0;
        if (timer != null) {
            // The cancelled Timer can't be reused; nextImage always makes a new one.
            timer.cancel();
        }
        img_play_pause.setImageResource(R.drawable.ic_play_player);
    }

    /**
     * The same cleanup as after an export: the video-to-image folder, the temp folder and the
     * scaled-image folder go, then the scanner is told.
     */
    public void clearFolder() {
        String videoFolder = getFilesDir().getAbsolutePath() + "/" + getResources().getString(R.string.app_folder_name) + "/" + getResources().getString(R.string.videotoimage_folder_name) + "/";
        String tempFolder = getFilesDir().getAbsolutePath() + "/" + getResources().getString(R.string.app_folder_name) + "/" + getResources().getString(R.string.temp_folder_name) + "/";

        File file = new File(getFilesDir().getAbsolutePath(), "Android/data/" + getPackageName() + "/" + getResources().getString(R.string.scalled_flder_name));
        try {
            deleteRecursive(new File(videoFolder));
            deleteRecursive(new File(tempFolder));
            deleteRecursive(file);
            scanner();
        } catch (Exception e) {
            Log.e("ExceptionException", "Exception     " + e);
        }

    }

    /**
     * Asks the media scanner to rescan the app folder and the scaled folder, so removed files drop
     * out of its index.
     */
    private void scanner() {
        MediaScannerConnection.scanFile(PhotoLapseEditingActivity.this, new String[]{getFilesDir().getAbsolutePath() + "/" + getResources().getString(R.string.app_folder_name)}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage",
                                "-> uri=" + uri);
                    }
                });
        MediaScannerConnection.scanFile(PhotoLapseEditingActivity.this, new String[]{getFilesDir().getAbsolutePath() + "/Android/data/" + getPackageName() + "/" + getResources().getString(R.string.scalled_flder_name)}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage",
                                "-> uri=" + uri);
                    }
                });
    }

    /**
     * getAllAudios fills a copy of the list passed in, which replaces the activity's list in
     * onPostExecute, so the UI thread never reads a list that the scan is still adding to.
     */
    private class LongOperation extends AsyncTask<Void, Void, ArrayList<SoundModel>> {
        /**
         * The working copy that getAllAudios fills on the background thread.
         */
        ArrayList<SoundModel> device_sounds_lists = new ArrayList<>();

        public LongOperation(ArrayList<SoundModel> device_sounds_list) {
            // Copying the passed list means the scan never adds to the list the UI thread reads.
            this.device_sounds_lists = new ArrayList<>(device_sounds_list);
        }

        @Override
        protected ArrayList<SoundModel> doInBackground(Void... params) {
            getAllAudios(device_sounds_lists);
            return device_sounds_lists;
        }


        /**
         * Runs on the UI thread, so the swap can't race the sheet, which reads device_sounds_list
         * when it opens.
         */
        @Override
        protected void onPostExecute(ArrayList<SoundModel> result) {
            device_sounds_list = result;
        }

    }

    /**
     * The MediaStore DATA column gives absolute file paths. Each entry becomes a device sound of
     * type 2 in the list given.
     */
    private void getAllAudios(ArrayList<SoundModel> device_sounds_lists) {
        // Lists every audio file the MediaStore reports; a failed query prints the exception and
        // keeps whatever entries were already added.
        try {
            Uri allsongsuri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String selection = null;
            // Only the file path is read; the title comes from the file name through
            // getAudioTitle.
            String[] projection = new String[]{
                    MediaStore.Audio.Media.DATA
            };
            Cursor cursor = this.getContentResolver().query(allsongsuri, projection, selection, null, null);
            // A null cursor adds no entries, and the sheet then shows its empty view.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    SoundModel item = new SoundModel();
                    // "/music/song.mp3" becomes an entry named "song" of type 2, with a file URI
                    // and original name "song.mp3".
                    item.setSound_name(getAudioTitle(path));
                    item.setSound_path(Uri.fromFile(new File(path)));
                    item.setWhichSound(2);
                    item.setOri_sound_name((new File(path)).getName());
                    device_sounds_lists.add(item);
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new sheet each time, listing device sounds from the latest completed scan; while
     * the scan hasn't finished, the list is still the empty one from onCreate and the empty view
     * shows.
     */
    private void showFormatBottomSheet() {

        // The dialog is kept in a field so onSoundSelect can close it once a sound is chosen.
        mBottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.device_sound_bottom_sheet, null);
        mBottomSheetDialog.setContentView(sheetView);
        final RecyclerView rv_device_sounds = sheetView.findViewById(R.id.rv_device_sounds);
        final LinearLayout ll_empty = sheetView.findViewById(R.id.ll_empty);

        final LinearLayoutManager manager = new LinearLayoutManager(PhotoLapseEditingActivity.this, RecyclerView.VERTICAL, false);

        rv_device_sounds.setLayoutManager(manager);

        // The adapter is made only when there are entries, so deviceSoundListAdapter stays null
        // until a non-empty sheet opens.
        if (device_sounds_list.isEmpty()) {
            ll_empty.setVisibility(View.VISIBLE);
            rv_device_sounds.setVisibility(View.GONE);
        } else {
            ll_empty.setVisibility(View.GONE);
            rv_device_sounds.setVisibility(View.VISIBLE);
            // Each open makes a new adapter over the same list; onSoundSelect and onPlaySelect use
            // the latest one.
            deviceSoundListAdapter = new DeviceSoundListAdapter(PhotoLapseEditingActivity.this, device_sounds_list, this);
            rv_device_sounds.setAdapter(deviceSoundListAdapter);
        }


        mBottomSheetDialog.show();
        // Closing the sheet pauses a playing audition and puts its row's button back to play; the
        // player itself is kept for onPlaySelect.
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
     * The toolbar's up arrow asks for the same confirmation as the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Tints both the status bar and the navigation bar.
     */
    protected void setMyStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
        getWindow().setNavigationBarColor(color);
    }

    /**
     * Deletes depth-first: children before their folder, since File.delete removes a folder only
     * when it is empty.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            // listFiles is called only on directories.
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        // Also runs for plain files and for a path that doesn't exist, where delete just returns
        // false.
        fileOrDirectory.delete();
    }

    /**
     * Called once storeBitmap finishes: shows the preview and strip, closes the preparing dialog
     * and starts playback at once.
     */
    private void showContent() {
        img_show_images.setVisibility(View.VISIBLE);
        img_play_pause.setVisibility(View.VISIBLE);
        pb_imgloading.setVisibility(View.GONE);
        if (preparingDialg.isShowing()) {
            preparingDialg.dismiss();
        }
        pb_thumbnailLoader.setVisibility(View.GONE);
        rv_selected_pictures.setVisibility(View.VISIBLE);
        // Starts from frame 0 with the current sound, which is "None" at first, so no track plays.
        startVideo();
    }

    /**
     * Hides the preview and its play button behind the loading spinner until the pictures are
     * ready.
     */
    private void showProgress() {
        img_play_pause.setVisibility(View.INVISIBLE);
        img_show_images.setVisibility(View.INVISIBLE);
        pb_imgloading.setVisibility(View.VISIBLE);
    }
}
