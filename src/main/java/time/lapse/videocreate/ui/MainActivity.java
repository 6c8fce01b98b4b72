/*
 * Runs the home screen of a time-lapse app: it starts a camera recording, a gallery pick of images
 * or videos, or the creations list, and checks a different runtime permission for each Android SDK
 * band before any of them. Results arrive in onActivityResult, which hands a file path, a duration
 * or a list of image paths to the matching editing activity. A background AsyncTask lists up to
 * three of the newest playable .mp4 files in the app folder and fills three thumbnail slots, whose
 * content descriptions carry the paths used when a slot is tapped. A broadcast with the
 * Constants.UpdateHomeVideos action runs that scan again. A native ad loads into a placeholder
 * while a shimmer plays, and the isOpen flag, set before a screen is launched and cleared in
 * onResume, blocks double launches.
 */
package time.lapse.videocreate.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import time.lapse.videocreate.R;
import time.lapse.videocreate.adapter.LattestMyCreationAdapter;
import time.lapse.videocreate.utils.Constants;
import time.lapse.videocreate.utils.StorageUtils;

/**
 * Holds the shared isOpen flag, the recording target vidFile and the latest scan result, and other
 * screens read its public static keys and metrics.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Extra key for the video path sent to VideoLapseEditingActivity, used for both recorded and
     * picked videos.
     */
    public static String s_PassedArgument = "VIDEOPATH";
    /**
     * Extra key for the duration in milliseconds, as a long, which is set only for videos picked
     * from the gallery flow.
     */
    public static String s_Arg_VidDuration = "DURATION";
    /**
     * Extra key for a boolean that is set to true only when the video came from the camera.
     */
    public static String CameraPassedArgument = "FROM_CAMERA";
    /**
     * Static and shared. It is empty until onCreate fills it, so any reader that runs before then
     * sees zero sizes.
     */
    public static DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * Output file for the camera recording. It is set just before the capture intent starts and is
     * checked in onActivityResult, so it must survive until the result comes back.
     */
    private File vidFile;
    LinearLayout ll_thumbnail;
    ImageView iv_thumbnail1;
    ImageView iv_thumbnail2;
    ImageView iv_thumbnail3;
    CardView cv_thumbnail1;
    CardView cv_thumbnail2;
    CardView cv_thumbnail3;
    ImageView iv_more;
    ProgressBar pb_loadingvideos;
    LinearLayout ll_novideos;
    LattestMyCreationAdapter adp_lattestCreations;
    /**
     * Request codes that onActivityResult uses to tell the camera, video-pick and image-pick
     * results apart.
     */
    int VIDEORECORDING = 2525;
    int GALLARYCHOOSE = 4545;
    String TAG = "MAINACTIVITY";
    /**
     * Guard against starting a second screen from repeated taps. It is set to true before each
     * launch and reset only in onResume.
     */
    boolean isOpen = false;
    int REQUEST_IMAGE_CHOOSE = 9595;
    /**
     * Replaced as a whole by each finished scan. It holds at most three paths, with the newest
     * first.
     */
    ArrayList<String> arl_savedVideo = new ArrayList<>();
    private ShimmerFrameLayout mShimmerViewContainer;
    /**
     * Shown until a native ad loads, then hidden. If the load fails it stays visible.
     */
    View temp_layout;

    /**
     * Asks the media scanner to index two paths under the internal files directory: mediaPath
     * joined to getFilesDir, and Android/data/<package>/<scaled folder name>. Both callbacks only
     * log the scanned path and the URI that comes back.
     */
    public static void scanner(Context activity, String mediaPath) {
        MediaScannerConnection.scanFile(activity, new String[]{activity.getFilesDir().getAbsolutePath() + "/" + mediaPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String mediaPath, Uri mediaUri) {
                Log.i("ExternalStorage", "Scanned " + mediaPath + ":");
                Log.i("ExternalStorage", "-> uri=" + mediaUri);
            }
        });
        MediaScannerConnection.scanFile(activity, new String[]{activity.getFilesDir().getAbsolutePath()+"/Android/data/"+activity.getPackageName()+"/"+activity.getResources().getString(R.string.scalled_flder_name)}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String mediaPath, Uri mediaUri) {
                Log.i("ExternalStorage", "Scanned " + mediaPath + ":");
                Log.i("ExternalStorage", "-> uri=" + mediaUri);

            }
        });
    }

    /**
     * Moves the whole task to the background instead of finishing, so the activity and its
     * registered receiver stay alive.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws if the receiver is not registered, and here that exception is
        // only printed, so teardown still reaches super.onDestroy.
        try {
            unregisterReceiver(br);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Registered in onCreate as not exported and removed in onDestroy, so only broadcasts from
     * this app trigger a refresh.
     */
    private BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast starts a fresh scan, which builds a new list from disk.
            new fetchMyVideos().execute();
        }
    };

    /**
     * Starts the shimmer, then requests one native ad for the unit id in R.string.native_home. On
     * success the ad view replaces the placeholder content and the shimmer stops. On failure the
     * shimmer stops and its container becomes INVISIBLE, which keeps its space.
     */
    public void loadNative() {
        mShimmerViewContainer.startShimmerAnimation();
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.native_home))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        FrameLayout frameLayout =
                                findViewById(R.id.fl_adplaceholder);
                        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_small, null);
                        populateNativeAdView(nativeAd, adView);
                        // Clearing the placeholder first means a later ad replaces the earlier one
                        // instead of stacking beside it.
                        frameLayout.removeAllViews();

                        frameLayout.addView(adView);
                        // The temporary layout is hidden only after the ad view is in place, so
                        // the slot is never blank while the ad loads.
                        temp_layout.setVisibility(View.GONE);
                        mShimmerViewContainer.stopShimmerAnimation();
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mShimmerViewContainer.stopShimmerAnimation();
                        mShimmerViewContainer.setVisibility(View.INVISIBLE);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers the headline, body, call-to-action and icon views, then fills each one from the
     * ad. A missing body or call-to-action becomes INVISIBLE, which keeps the layout stable, while
     * a missing icon becomes GONE. setNativeAd is called last, after every asset view has been
     * set.
     */
    public void populateNativeAdView(NativeAd nativead, NativeAdView adview) {
        adview.setHeadlineView(adview.findViewById(R.id.tv_ad_headline));
        adview.setBodyView(adview.findViewById(R.id.tv_ad_body));
        adview.setCallToActionView(adview.findViewById(R.id.bt_ad_call_to_action));
        adview.setIconView(adview.findViewById(R.id.iv_ad_app_icon));
        ((TextView) adview.getHeadlineView()).setText(nativead.getHeadline());
        if (nativead.getBody() == null) {
            adview.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adview.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adview.getBodyView()).setText(nativead.getBody());
        }
        if (nativead.getCallToAction() == null) {
            adview.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adview.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adview.getCallToActionView()).setText(nativead.getCallToAction());
        }
        if (nativead.getIcon() == null) {
            adview.getIconView().setVisibility(View.GONE);
        } else {
            if (nativead.getIcon().getDrawable() == null) {
                // Some icons come with only a URI and no drawable, so Glide fetches the image into
                // the icon view.
                Glide.with(adview.getIconView().getContext()).load(nativead.getIcon().getUri()).into((ImageView) adview.getIconView());
            } else {
                ((ImageView) adview.getIconView()).setImageDrawable(nativead.getIcon().getDrawable());
            }
            adview.getIconView().setVisibility(View.VISIBLE);
        }

        adview.setNativeAd(nativead);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The receiver is registered before the first scan starts, so an update broadcast sent
        // while that scan runs still triggers another one.
        ContextCompat.registerReceiver(this,br,new IntentFilter(Constants.UpdateHomeVideos), ContextCompat.RECEIVER_NOT_EXPORTED);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        temp_layout=findViewById(R.id.temp_layout);
        // loadNative uses the shimmer and temp_layout views, so it has to run after the two
        // lookups above.
        loadNative();
        // init must run before onClickListner and before the permission branch, because both use
        // the views it binds.
        init();
        onClickListner();
        // Fills the static displayMetrics used later to size dialogs. It must run before
        // showRateusDialog reads widthPixels.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // No permission is requested here. Without it the empty state is shown and no scan runs
        // until a later broadcast arrives.
        if (checkPermission()){
            pb_loadingvideos.setVisibility(View.VISIBLE);
            ll_novideos.setVisibility(View.GONE);
            ll_thumbnail.setVisibility(View.GONE);
            new fetchMyVideos().execute();
        }else {
            ll_novideos.setVisibility(View.VISIBLE);
            ll_thumbnail.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the permission check by SDK: up to Q it needs WRITE_EXTERNAL_STORAGE, and below
     * TIRAMISU it needs READ_EXTERNAL_STORAGE. From TIRAMISU on, it passes if any one of the three
     * media permissions is granted.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            int result0 = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return (result0 == PackageManager.PERMISSION_GRANTED);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                int result = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                return (result == PackageManager.PERMISSION_GRANTED);
        }else{
                int result = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_MEDIA_IMAGES);
                int result1 = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_MEDIA_VIDEO);
                int result2 = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_MEDIA_AUDIO);
                // Any one granted media permission is enough
                return (result == PackageManager.PERMISSION_GRANTED)||(result1 == PackageManager.PERMISSION_GRANTED)||(result2 == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * Binds the views that showThumbnail, setUpRecyclerview and the click handlers rely on.
     */
    private void init() {
        iv_more = findViewById(R.id.iv_more);
        ll_novideos = findViewById(R.id.ll_novideos);
        pb_loadingvideos = findViewById(R.id.pb_loadingvideos);
        ll_thumbnail = findViewById(R.id.ll_thumbnail);
        iv_thumbnail1 = findViewById(R.id.iv_thumbnail1);
        iv_thumbnail2 = findViewById(R.id.iv_thumbnail2);
        iv_thumbnail3 = findViewById(R.id.iv_thumbnail3);
        cv_thumbnail1 = findViewById(R.id.cv_thumbnail1);
        cv_thumbnail2 = findViewById(R.id.cv_thumbnail2);
        cv_thumbnail3 = findViewById(R.id.cv_thumbnail3);
    }

    /**
     * Each thumbnail sends the path stored in its content description by showThumbnail to
     * PreviewActivity under "videourl". Prefixing "" turns the CharSequence into a String, and a
     * missing description becomes the text "null".
     */
    private void onClickListner() {
        iv_thumbnail1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String videourl=""+iv_thumbnail1.getContentDescription();
                Intent intent=new Intent(MainActivity.this,PreviewActivity.class);
                intent.putExtra("videourl",videourl);
                startActivity(intent);
            }
        });
        iv_thumbnail2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String videourl=""+iv_thumbnail2.getContentDescription();
                Intent intent=new Intent(MainActivity.this,PreviewActivity.class);
                intent.putExtra("videourl",videourl);
                startActivity(intent);
            }
        });
        iv_thumbnail3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String videourl=""+iv_thumbnail3.getContentDescription();
                Intent intent=new Intent(MainActivity.this,PreviewActivity.class);
                intent.putExtra("videourl",videourl);
                startActivity(intent);
            }
        });
    }


    /**
     * Every SDK branch asks for the same CAMERA and RECORD_AUDIO pair. Once those are granted, it
     * prepares the folders and launches the system video capture, writing to a fresh file in the
     * app folder. The result is handled under VIDEORECORDING.
     */
    public void RecordVideo(View v) {
        Permissions.check(this,Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q? new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO} : (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) ? new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO} : new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, null, null, new PermissionHandler() {
            @Override
            public void onGranted() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Lift the file URI exposure check so the output URI can be handed to the camera app
                    try {
                        // The method is looked up by name through reflection, and any failure is
                        // only printed, so recording still goes ahead without it.
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                createAppFolder();
                // createScaledImageFolder deletes the scaled folder's files on every call, so each
                // new flow starts with that folder empty.
                createScaledImageFolder();
                // A second tap before onResume finds isOpen true and does nothing.
                if (isOpen==false) {
                    isOpen = true;
                    Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    vidFile = getFilePath();
                    Log.d("CheckPath", vidFile.getAbsolutePath() + "");
                    // The authority must match a FileProvider declared for this app, or
                    // getUriForFile throws.
                    Uri imageUri = FileProvider.getUriForFile(MainActivity.this, "time.lapse.videocreate.provider", vidFile);
                    takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(takeVideoIntent, VIDEORECORDING);
                }
            }
        });
    }

    /**
     * Builds a file in the app folder named with the current time in milliseconds, so a clock
     * value of 123 gives Lapse_123.mp4, and two calls in the same millisecond produce the same
     * name.
     */
    private File getFilePath() {
        File destinationDir = new StorageUtils(MainActivity.this).getCreateStorageDirectoryPath(getResources().getString(R.string.app_folder_name));
        return new File(destinationDir.getAbsolutePath(),
                "Lapse_" + System.currentTimeMillis() + ".mp4");
    }

    /**
     * Checks the storage or media permission for the SDK band, then opens a chooser dialog. The
     * gallery option opens ChoosePhotoActivity under REQUEST_IMAGE_CHOOSE, and the camera option
     * opens ChooseVideoActivity under GALLARYCHOOSE. Both options share the isOpen guard.
     */
    public void openGallary(View view) {
        Permissions.check(this, (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q)? new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE} : (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE} : new String[]{Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO},  null, null, new PermissionHandler() {
            @Override
            public void onGranted() {
                createAppFolder();
                createScaledImageFolder();
                final Dialog d = new Dialog(MainActivity.this);
                d.setContentView(R.layout.dialog_editingselectionoptions);
                // A transparent window background lets the dialog layout's own shape show instead
                // of the default frame.
                d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                d.show();
                ImageView iv_close = d.findViewById(R.id.iv_close);
                LinearLayout ll_gallery = d.findViewById(R.id.galleryvid);
                LinearLayout ll_camera = d.findViewById(R.id.cameravid);
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                    }
                });
                ll_gallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isOpen==false) {
                            isOpen = true;
                            d.dismiss();
                            Intent intent = new Intent(MainActivity.this, ChoosePhotoActivity.class);
                            startActivityForResult(intent, REQUEST_IMAGE_CHOOSE);
                        }

                    }
                });
                ll_camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isOpen==false) {
                            isOpen = true;
                            Intent intent = new Intent(MainActivity.this, ChooseVideoActivity.class);
                            startActivityForResult(intent, GALLARYCHOOSE);
                            d.dismiss();
                        }
                    }
                });



            }
        });

    }


    /**
     * Uses the same permission bands as openGallary, then opens MyCreationsActivity without
     * waiting for a result, behind the isOpen guard.
     */
    public void myCreations(View v) {
        Permissions.check(this,(Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q)? new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE} : (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE} : new String[]{Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO},null, null, new PermissionHandler() {
            @Override
            public void onGranted() {
                createAppFolder();
                createScaledImageFolder();
                if (isOpen==false) {
                    isOpen = true;
                    Intent intent = new Intent(MainActivity.this, MyCreationsActivity.class);
                    startActivity(intent);
                }
            }
        });

    }


    /**
     * The request codes are tested in separate if blocks, and each block acts only on RESULT_OK. A
     * cancelled pick or recording leaves this screen as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VIDEORECORDING && resultCode == Activity.RESULT_OK) {
            // An OK result alone is not trusted: the editor opens only if the recorded file really
            // exists. It gets the path and FROM_CAMERA set to true, but no duration.
            if (vidFile != null && vidFile.exists()) {
                Intent intent = new Intent(MainActivity.this, VideoLapseEditingActivity.class);
                intent.putExtra(s_PassedArgument, vidFile.getAbsolutePath());
                intent.putExtra(CameraPassedArgument, true);
                startActivity(intent);
            }
        }
        if (requestCode == GALLARYCHOOSE && resultCode == Activity.RESULT_OK) {
            // Only the first returned path is used, and get(0) needs the result list to hold at
            // least one entry.
            List<String> mFilePaths = Matisse.obtainPathResult(data);
            String path = mFilePaths.get(0);
            File checkMinDurationFile = new File(path);
            // A path that no longer exists stops the flow with a toast before any metadata is
            // read.
            if (!checkMinDurationFile.exists()) {
                Toast.makeText(MainActivity.this, "The File is not exist or corrupted!, please try with another file!", Toast.LENGTH_SHORT).show();
                return;
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            long timeInMillisec;
            try {
                retriever.setDataSource(path);

                // The duration is read as a string of milliseconds and passed to the editor as a long
                // under s_Arg_VidDuration. An unreadable file or a missing duration gets the message above.
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                timeInMillisec = Long.parseLong(time);
                retriever.release();
            } catch (Exception e) {
                Toast.makeText(MainActivity.this, "The File is not exist or corrupted!, please try with another file!", Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent(MainActivity.this, VideoLapseEditingActivity.class);
            intent.putExtra(s_PassedArgument, path);
            intent.putExtra(s_Arg_VidDuration, timeInMillisec);
            startActivity(intent);
        }

        // The paths are copied into an ArrayList because putStringArrayListExtra accepts only that
        // type. The whole selection goes to PhotoLapseEditingActivity in the order returned.
        if (requestCode == REQUEST_IMAGE_CHOOSE && resultCode == Activity.RESULT_OK) {
            List<String> mFilePaths = Matisse.obtainPathResult(data);
            ArrayList<String> arl_imagePaths = new ArrayList<>();
            for (String path : mFilePaths) {
                arl_imagePaths.add(path);
            }

            Intent intent = new Intent(MainActivity.this, PhotoLapseEditingActivity.class);
            intent.putStringArrayListExtra("image_list_paths", arl_imagePaths);
            startActivity(intent);

        }

        // For request code 100 with an OK result, this activity finishes. No call in this class
        // starts a screen with that code.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            finish();
        }

    }



    /**
     * Creates the app folder through StorageUtils when it is missing, then asks the media scanner
     * to index paths built from the folder name.
     */
    public void createAppFolder(){
        File applicationFolderPath = new StorageUtils(this).getCreateStorageDirectoryPath(getResources().getString(R.string.app_folder_name));
        if (!applicationFolderPath.exists()) {
            applicationFolderPath.mkdirs();
        }
        // scanner resolves the name it is given under getFilesDir, which may not be the directory
        // StorageUtils returned.
        scanner(this,getResources().getString(R.string.app_folder_name));
    }
    /**
     * Leaves the scaled-image folder empty: when it exists, each entry is deleted, then the folder
     * is removed and made again. File.delete removes only files and empty folders, so a nested
     * non-empty folder would stay, and so would the folder holding it.
     */
    public void createScaledImageFolder(){
        File dir = new File(this.getFilesDir().getAbsolutePath(),"Android/data/"+this.getPackageName()+"/"+this.getResources().getString(R.string.scalled_flder_name));
        if (dir.exists()){
            File[] files = dir.listFiles();
            for (int i=0;i<files.length;i++){
                files[i].delete();
            }
            dir.delete();
            dir.mkdirs();
        }else{
            dir.mkdirs();
        }
        scanner(this,getResources().getString(R.string.app_folder_name));
    }

    /**
     * Returning to this screen, whether from a launched activity or the camera, clears isOpen so
     * the buttons work again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isOpen=false;
    }

    public void showMore(View view) {
        // The themed wrapper applies R.style.popupstyle to the popup menu without changing the
        // activity theme.
        ContextThemeWrapper ctw = new ContextThemeWrapper( this, R.style.popupstyle );
        PopupMenu popupMenu=new PopupMenu(ctw,view);
        MenuInflater inflater=popupMenu.getMenuInflater();
        inflater.inflate(R.menu.menu_more,popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Share sends plain text that includes the app name and a store link built from
                // the package name. Rate opens the rating dialog, and privacy opens
                // PrivacyPolicyActivity. Every branch reports the click as handled.
                if (item.getItemId() == R.id.menu_share) {
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = "Try this awesome application "+getResources().getString(R.string.app_name)+" .click the link to download now http://play.google.com/store/apps/details?id=" + getPackageName();
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "Share using"));
                } else if (item.getItemId() == R.id.menu_rate) {
                    showRateusDialog();
                } else if (item.getItemId() == R.id.menu_privacy) {
                    Intent intent=new Intent(MainActivity.this, PrivacyPolicyActivity.class);
                    startActivity(intent);
                }
                return true;
            }
        });
        popupMenu.show();
    }
    /**
     * Shows a rating dialog whose width is 80 percent of the screen width taken from
     * displayMetrics. Rate now opens the store page for this package and closes the dialog, and
     * cancel only closes it.
     */
    private void showRateusDialog() {
        final Dialog d=new Dialog(this);
        d.setContentView(R.layout.dialog_rateus);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // For example, 1080 pixels times 0.80 gives 864 pixels. This value is zero if
        // displayMetrics has not been filled yet.
        int width = (int) (MainActivity.displayMetrics.widthPixels * 0.80);
        d.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv_rateNow=d.findViewById(R.id.tv_ratenow);
        TextView tv_cancel=d.findViewById(R.id.tv_cancel);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        tv_rateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                d.dismiss();
            }
        });
        d.show();
    }

    /**
     * Switches between the empty state and the thumbnail row after a scan. The progress bar is
     * hidden in both cases, and showThumbnail is called only when at least one path exists.
     */
    private void setUpRecyclerview() {
        if (arl_savedVideo.isEmpty()){
            pb_loadingvideos.setVisibility(View.GONE);
            ll_novideos.setVisibility(View.VISIBLE);
            ll_thumbnail.setVisibility(View.GONE);
        }else{
            pb_loadingvideos.setVisibility(View.GONE);
            ll_novideos.setVisibility(View.GONE);
            ll_thumbnail.setVisibility(View.VISIBLE);
            showThumbnail(arl_savedVideo.size());
        }
    }

    /**
     * Fills the first size slots, with size at most three because the scan caps its list. Unused
     * slots become INVISIBLE, which keeps the row's spacing and stops clicks on them. Glide draws
     * a frame from each video path, and the launcher icon is shown while it loads or if it fails.
     */
    private void showThumbnail(int size) {
        if (size==1){
                iv_thumbnail1.setVisibility(View.VISIBLE);
                iv_thumbnail2.setVisibility(View.INVISIBLE);
                iv_thumbnail3.setVisibility(View.INVISIBLE);
                cv_thumbnail1.setVisibility(View.VISIBLE);
                cv_thumbnail2.setVisibility(View.INVISIBLE);
                cv_thumbnail3.setVisibility(View.INVISIBLE);
                Glide.with(MainActivity.this).load(arl_savedVideo.get(0))
                        .error(getResources().getDrawable(R.mipmap.ic_launcher))
                        .placeholder(getResources().getDrawable(R.mipmap.ic_launcher))
                        .centerCrop().into(iv_thumbnail1);
            // Storing the path in the content description is what the click handlers read to open
            // the preview.
            iv_thumbnail1.setContentDescription(arl_savedVideo.get(0));
        }else if (size==2){
            iv_thumbnail1.setVisibility(View.VISIBLE);
            iv_thumbnail2.setVisibility(View.VISIBLE);
            iv_thumbnail3.setVisibility(View.INVISIBLE);
            cv_thumbnail1.setVisibility(View.VISIBLE);
            cv_thumbnail2.setVisibility(View.VISIBLE);
            cv_thumbnail3.setVisibility(View.INVISIBLE);
            Glide.with(MainActivity.this).load(arl_savedVideo.get(0))
                    .error(getResources().getDrawable(R.mipmap.ic_launcher))
                    .placeholder(getResources().getDrawable(R.mipmap.ic_launcher))
                    .centerCrop().into(iv_thumbnail1);
            Glide.with(MainActivity.this).load(arl_savedVideo.get(1))
                    .error(getResources().getDrawable(R.mipmap.ic_launcher))
                    .placeholder(getResources().getDrawable(R.mipmap.ic_launcher))
                    .centerCrop().into(iv_thumbnail2);
            iv_thumbnail1.setContentDescription(arl_savedVideo.get(0));
            iv_thumbnail2.setContentDescription(arl_savedVideo.get(1));
        }else{
            iv_thumbnail1.setVisibility(View.VISIBLE);
            iv_thumbnail2.setVisibility(View.VISIBLE);
            iv_thumbnail3.setVisibility(View.VISIBLE);
            cv_thumbnail1.setVisibility(View.VISIBLE);
            cv_thumbnail2.setVisibility(View.VISIBLE);
            cv_thumbnail3.setVisibility(View.VISIBLE);
            Glide.with(MainActivity.this).load(arl_savedVideo.get(0))
                    .error(getResources().getDrawable(R.mipmap.ic_launcher))
                    .placeholder(getResources().getDrawable(R.mipmap.ic_launcher))
                    .centerCrop().into(iv_thumbnail1);
            Glide.with(MainActivity.this).load(arl_savedVideo.get(1))
                    .error(getResources().getDrawable(R.mipmap.ic_launcher))
                    .placeholder(getResources().getDrawable(R.mipmap.ic_launcher))
                    .centerCrop().into(iv_thumbnail2);
            Glide.with(MainActivity.this).load(arl_savedVideo.get(2))
                    .error(getResources().getDrawable(R.mipmap.ic_launcher))
                    .placeholder(getResources().getDrawable(R.mipmap.ic_launcher))
                    .centerCrop().into(iv_thumbnail3);
            iv_thumbnail1.setContentDescription(arl_savedVideo.get(0));
            iv_thumbnail2.setContentDescription(arl_savedVideo.get(1));
            iv_thumbnail3.setContentDescription(arl_savedVideo.get(2));
        }
    }


    /**
     * A raw AsyncTask whose work runs on a background thread and whose result is applied on the
     * main thread in onPostExecute.
     */
    class fetchMyVideos extends AsyncTask {
        // Each scan fills a list of its own, shown in onPostExecute, so a refresh that starts while
        // another scan runs never shares a list with it or with the UI thread.
        ArrayList<String> arl_found = new ArrayList<>();

        @Override
        protected Object doInBackground(Object[] objects) {
            File applicationFolderPath = new StorageUtils(MainActivity.this).getCreateStorageDirectoryPath(getResources().getString(R.string.app_folder_name));
            // A missing app folder leaves the list empty, which shows the empty state.
            if (applicationFolderPath.exists()) {
                File[] files = applicationFolderPath.listFiles();
                // listFiles returns null when the folder cannot be read, and that case also ends
                // with an empty list.
                if (files != null) {
                    // Newest first
                    Arrays.sort(files, new Comparator<File>() {
                        public int compare(File f1, File f2) {
                            // Sorts by descending lastModified: for times 100 and 200,
                            // compare(100-file, 200-file) gives 1, so the file at 200 comes first.
                            return Long.compare(f2.lastModified(), f1.lastModified());
                        }
                    });
                    for (File file : files) {
                        // The suffix test is case-sensitive, so a file ending in .MP4 is skipped.
                        if (file.exists() && file.getAbsolutePath().endsWith(".mp4")) {
                            // Opening each file's metadata is slow, which is why the scan runs off
                            // the main thread and stops early.
                            if (isOkayVideo(file.getAbsolutePath())){
                                // The cap is checked before adding, so the scan returns when a
                                // fourth playable file turns up. With three or fewer, the loop
                                // simply ends.
                                if (arl_found.size() >=3){
                                  return null;
                                }
                                arl_found.add(file.getAbsolutePath());
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Swapping in the finished list on the main thread means the UI always reads one
            // complete scan result.
            arl_savedVideo = arl_found;
            setUpRecyclerview();
        }
    }
    /**
     * Returns true only when the file's duration metadata parses to a positive number of
     * milliseconds: "1500" passes, while "0" fails. An unreadable file, or a missing duration that
     * makes parseLong throw, is caught and gives false.
     */
    public static boolean isOkayVideo(String path){
        boolean isvalid=false;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            long timeInMillisec = Long.parseLong( time );
            if (timeInMillisec>0){
                isvalid=true;
            }
        }catch (Exception e){}
        return isvalid;
    }
}
