/*
 * Lets the user pick one video, from an in-app three-column grid grouped by folder or through the
 * system picker, and opens VideoLapseEditingActivity with its path. onCreate builds the folder
 * spinner from a MediaStore scan filtered by minDurationInMillis, then lists videos under the
 * storage root; choosing a folder rebuilds the grid adapter for that folder. A picker result is
 * turned into a file path and must have a readable video track and a positive duration before it
 * is passed on.
 */
package time.lapse.videocreate.ui;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import time.lapse.videocreate.R;
import time.lapse.videocreate.adapter.VideoListAdapter;
import time.lapse.videocreate.utils.GalleryVideos;
import time.lapse.videocreate.utils.RealPathUtil;
import time.lapse.videocreate.utils.SpacesItemDecoration;
import time.lapse.videocreate.utils.VideoModel;

public class ChooseVideoActivity extends AppCompatActivity {
    /**
     * Request code that ties the picker result in onActivityResult to browseOption.
     */
    private static final int SELECT_VIDEO = 1;

    RecyclerView videoListRv;
    /**
     * Videos in the grid; each folder change assigns a new list rather than editing this one.
     */
    List<VideoModel> allVideoPath;
    VideoListAdapter videoListAdapter;
    private String selectedVideoPath;
    ArrayAdapter<String> adapter;
    boolean boolean_folder;

    AppCompatSpinner directory_list_spinner;

    ArrayList<String> bucketsID = new ArrayList<>();
    ArrayList<String> arl_imgList = new ArrayList<>();

    /**
     * spinnerArray_path[i] holds the directory of spinnerArray[i + 1], since entry 0 is "All".
     */
    List<String> spinnerArray_path = new ArrayList<>();
    List<String> spinnerArray = new ArrayList<>();
    /**
     * Minimum video length in milliseconds, used by both the folder query and the grid listing; at
     * 0 the query admits any row with a duration of zero or more.
     */
    int minDurationInMillis = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_video);

        init();

        // "All" and the adapter come first, because fn_videospath appends folders after index 0
        // and then notifies this adapter.
        spinnerArray.add("All");
        adapter = new ArrayAdapter<>(this, R.layout.spinner_item_view, spinnerArray);
        fn_videospath();


        int largePadding = getResources().getDimensionPixelSize(R.dimen.spacing);

        // The first grid covers the whole storage root, matching "All", with the same minimum
        // duration as the folder scan.
        allVideoPath = new GalleryVideos().getAllVideoPath(this, Environment.getExternalStorageDirectory().getAbsolutePath(), minDurationInMillis);
        videoListAdapter = new VideoListAdapter(this, allVideoPath);
        videoListRv.setLayoutManager(new GridLayoutManager(this, 3));
        videoListRv.addItemDecoration(new SpacesItemDecoration(largePadding));
        videoListRv.setAdapter(videoListAdapter);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        directory_list_spinner.setAdapter(adapter);

        directory_list_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is "All"; the others map to spinnerArray_path shifted by one
                if (position == 0) {
                    allVideoPath = new GalleryVideos().getAllVideoPath(ChooseVideoActivity.this, Environment.getExternalStorageDirectory().getAbsolutePath(), minDurationInMillis);
                } else {
                    allVideoPath = new GalleryVideos().getAllVideoPath(ChooseVideoActivity.this, spinnerArray_path.get(position - 1), minDurationInMillis);
                }
                Log.d("ChekckPath",""+allVideoPath.size());
                // A fresh adapter per folder; the previous adapter and its list are dropped.
                videoListAdapter = new VideoListAdapter(ChooseVideoActivity.this, allVideoPath);
                videoListRv.setAdapter(videoListAdapter);
                videoListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    public void init() {
        videoListRv = findViewById(R.id.videoListRv);
        // Fixed size tells the RecyclerView that adapter content changes do not change its own
        // size, so it can skip re-measuring.
        videoListRv.setHasFixedSize(true);
        directory_list_spinner = findViewById(R.id.directory_list_spinner);
    }

    /**
     * Opens the system picker on the MediaStore video collection; the chosen item's URI returns to
     * onActivityResult under SELECT_VIDEO.
     */
    public void browseOption(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, SELECT_VIDEO);
    }

    public void Back(View view) {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoListAdapter != null)
            videoListAdapter.notifyDataSetChanged();
    }

    /**
     * Queries the DATA column for a content URI and returns the first row's value, or null when no
     * cursor comes back.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }
        return null;
    }

    // Returns true when the file can be read and contains a video track
    private boolean videoFileIsValid(String videoFile) {
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            // Any failure to open the URI means the file is reported invalid.
            metaRetriever.setDataSource(this, Uri.parse(videoFile));
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        // METADATA_KEY_HAS_VIDEO is "yes" only when a video track exists, so audio-only files
        // fail.
        String hasVideo = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
        try {
            // A failure in release is logged and does not change the result.
            metaRetriever.release();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // The constant goes first, so a null from extractMetadata gives false rather than
        // throwing.
        return "yes".equals(hasVideo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this screen's own request is handled; a cancel leaves the
        // chooser open.
        if (resultCode == RESULT_OK && requestCode == SELECT_VIDEO) {
            // Turns the picked content URI into a file path; a null path closes the chooser
            // without opening the editor.
            selectedVideoPath = RealPathUtil.getRealPath(this, data.getData());
            try {
                if (selectedVideoPath != null) {
                    // Checks run in order: first a readable video track, then a positive duration;
                    // each failure shows its own toast and keeps the chooser open.
                    if (!videoFileIsValid(selectedVideoPath)) {
                        Toast.makeText(this, "file may be corrupt or invalid", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        if (ifVideoDurationZero(selectedVideoPath)) {
                            Toast.makeText(this, "Video can't be imported", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(this, VideoLapseEditingActivity.class);
                            intent.putExtra(MainActivity.s_PassedArgument, selectedVideoPath);
                            startActivity(intent);
                            finish();
                        }
                    }
                } else {
                    finish();
                }
            } catch (Exception e) {
                // Anything thrown while checking or starting the editor is logged, and the chooser
                // stays open.
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns true when the video should be rejected: its duration is zero or less, missing or
     * unreadable. Paths containing the app's own package name skip the check. E.g. a 4500 ms clip
     * returns false, while a null duration makes parseLong throw, which returns true.
     */
    public boolean ifVideoDurationZero(String selectedVideoPath) {
        if (selectedVideoPath.contains("time.lapse.videocreate")) {
            return false;
        } else {
            try {
                MediaMetadataRetriever retr = new MediaMetadataRetriever();
                retr.setDataSource(selectedVideoPath);
                String time = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                retr.release();
                long timeInmillisec = Long.parseLong(time);
                if (timeInmillisec > 0) {
                    return false;
                } else {
                    return true;
                }
            } catch (Exception e) {
                return true;
            }
        }
    }

    /**
     * Scans MediaStore videos at least minDurationInMillis long, in ascending DATE_TAKEN order,
     * and appends one spinner entry and one directory path per distinct bucket that has a path, an
     * ID and a name not starting with a dot. Any exception ends the scan with the folders found so
     * far; the cursor is closed either way.
     */
    public void fn_videospath() {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.MediaColumns.DATA,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
        String selection = MediaStore.Video.Media.DURATION + " >= ?";
        String[] selectionArgs = new String[]{String.valueOf(minDurationInMillis)};

        final String orderBy = MediaStore.Video.Media.DATE_TAKEN;
        Cursor cursor = getApplicationContext().getContentResolver().query(uri, projection, selection, selectionArgs, orderBy);

        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        int column_index_folder_name = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        int column_index_bucketId = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID);
        try {
            while (cursor.moveToNext()) {
                Log.d("CheckPAth", "" + cursor.getString(column_index_data));


                // One spinner entry per distinct bucket whose folder is not hidden; rows with no
                // path, bucket or folder name are skipped.
                if (!bucketsID.contains(cursor.getString(column_index_bucketId)) &&
                        cursor.getString(column_index_folder_name) != null &&
                        cursor.getString(column_index_bucketId) != null
                        && cursor.getString(column_index_data) != null &&
                        !cursor.getString(column_index_folder_name).startsWith(".")) {
                    spinnerArray.add(cursor.getString(column_index_folder_name));
                    // Directory of the first file seen in the bucket; e.g. /sdcard/Movies/clip.mp4
                    // gives /sdcard/Movies.
                    spinnerArray_path.add(new File(cursor.getString(column_index_data)).getParent());
                    bucketsID.add(cursor.getString(column_index_bucketId));
                }
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        // Lets the spinner show the folders appended during the scan.
        adapter.notifyDataSetChanged();
    }

}
