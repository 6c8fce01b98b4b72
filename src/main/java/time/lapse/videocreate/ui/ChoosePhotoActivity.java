/*
 * Lets the user pick photos from an in-app grid of gallery images or through the system document
 * picker, then starts PhotoLapseEditingActivity with the chosen file paths under the
 * "image_list_paths" extra. onCreate builds the folder spinner from a MediaStore scan, then fills
 * a three-column grid. Each tick in the grid calls back to add or remove a path in arl_imgList,
 * which drives the bottom bar's visibility and count. Choosing a folder rebuilds the grid adapter
 * for that folder but keeps the same selection list.
 */
package time.lapse.videocreate.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import time.lapse.videocreate.R;
import time.lapse.videocreate.adapter.PhotoListAdapter;
import time.lapse.videocreate.interfaces.OnPictureSelection;
import time.lapse.videocreate.model.SelectedPicturesModel;
import time.lapse.videocreate.utils.GalleryVideos;
import time.lapse.videocreate.utils.PhotoModel;
import time.lapse.videocreate.utils.RealPathUtil;
import time.lapse.videocreate.utils.SpacesItemDecoration;

public class ChoosePhotoActivity extends AppCompatActivity {
    ArrayAdapter<String> adapter;
    boolean boolean_folder;
    RecyclerView photoListRv;
    LinearLayout ll_selection;
    Animation slideup, slidedown;
    TextView button_apply, tv_selectedcount;

    AppCompatSpinner directory_list_spinner;

    /**
     * Photos shown in the grid; each folder change assigns a fresh list, and a new adapter is
     * built around it.
     */
    List<PhotoModel> allPhotoPath = new ArrayList<>();
    /**
     * Bucket IDs already in the spinner, so each folder appears once; contains() is a linear scan
     * over this list.
     */
    ArrayList<String> bucketsID = new ArrayList<>();
    /**
     * Selected photo paths, in pick order, handed by reference to every PhotoListAdapter built
     * here; ArrayList.remove drops only the first equal path.
     */
    ArrayList<String> arl_imgList = new ArrayList<>();
    PhotoListAdapter photoListAdapter;
    /**
     * spinnerArray_path[i] is the directory of spinnerArray[i + 1], because index 0 of
     * spinnerArray is "All", which has no path.
     */
    List<String> spinnerArray_path = new ArrayList<>();
    List<String> spinnerArray = new ArrayList<>();

    /**
     * Request code that marks document picker results in onActivityResult.
     */
    private static final int SELECT_PHOTOS = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_photo);

        init();
        int largePadding = getResources().getDimensionPixelSize(R.dimen.spacing);

        // "All" must go in before fn_imagespath appends folders, or the position - 1 mapping below
        // breaks.
        spinnerArray.add("All");
        // The adapter must exist before fn_imagespath, which calls adapter.notifyDataSetChanged at
        // its end.
        adapter = new ArrayAdapter<>(this, R.layout.spinner_item_view, spinnerArray);
        fn_imagespath();
        // The first grid covers the whole external storage root, matching the "All" entry at
        // spinner position 0.
        allPhotoPath = GalleryVideos.getAllImagePaths(this, Environment.getExternalStorageDirectory().getAbsolutePath());
        // The adapter gets arl_imgList itself and reports ticks through the callbacks below, which
        // keep the list and the bottom bar in step.
        photoListAdapter = new PhotoListAdapter(this, allPhotoPath, arl_imgList, new OnPictureSelection() {
            @Override
            public void onPictureSelect(ArrayList<SelectedPicturesModel> selectedimg) {

            }

            @Override
            public void onPictureSelectString(ArrayList<String> selectedimg) {

            }

            @Override
            public void onPictureSelectStringAdd(String selectedimg) {
                // Adds the path, then shows the bar with the new count; e.g. a third pick sets the
                // label to "3".
                arl_imgList.add(selectedimg);
                if (arl_imgList.size() == 0) {
                    hideBottomBar();
                } else {
                    showBottomBar();
                    tv_selectedcount.setText("" + arl_imgList.size());
                }
            }

            @Override
            public void onPictureSelectStringRemove(String selectedimg) {
                // When the last path goes, the bar slides away; otherwise the count drops, e.g.
                // from 3 to 2.
                arl_imgList.remove(selectedimg);
                if (arl_imgList.size() == 0) {
                    hideBottomBar();
                } else {
                    showBottomBar();
                    tv_selectedcount.setText("" + arl_imgList.size());
                }
            }
        });
        photoListRv.setLayoutManager(new GridLayoutManager(this, 3));
        photoListRv.addItemDecoration(new SpacesItemDecoration(largePadding));
        photoListRv.setAdapter(photoListAdapter);

        button_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent editphotoIntent = new Intent(ChoosePhotoActivity.this, PhotoLapseEditingActivity.class);
                // Sends the paths in pick order, under the same key the picker branch of
                // onActivityResult uses.
                editphotoIntent.putStringArrayListExtra("image_list_paths", arl_imgList);
                startActivity(editphotoIntent);
                // Finishing removes this chooser from the back stack, so Back from the editor does
                // not come back here.
                finish();
            }
        });

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        directory_list_spinner.setAdapter(adapter);

        directory_list_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is "All"; the others map to spinnerArray_path shifted by one
                if (position == 0) {
                    allPhotoPath = GalleryVideos.getAllImagePaths(ChoosePhotoActivity.this, Environment.getExternalStorageDirectory().getAbsolutePath());
                } else {
                    allPhotoPath = GalleryVideos.getAllImagePaths(ChoosePhotoActivity.this, spinnerArray_path.get(position - 1));
                }
                // A new adapter per folder, given the same arl_imgList, so picks made in other
                // folders stay counted.
                photoListAdapter = new PhotoListAdapter(ChoosePhotoActivity.this, allPhotoPath, arl_imgList, new OnPictureSelection() {
                    @Override
                    public void onPictureSelect(ArrayList<SelectedPicturesModel> selectedimg) {

                    }

                    @Override
                    public void onPictureSelectString(ArrayList<String> selectedimg) {

                    }

                    @Override
                    public void onPictureSelectStringAdd(String selectedimg) {
                        arl_imgList.add(selectedimg);
                        if (arl_imgList.size() == 0) {
                            hideBottomBar();
                        } else {
                            showBottomBar();
                            tv_selectedcount.setText("" + arl_imgList.size());
                        }
                    }

                    @Override
                    public void onPictureSelectStringRemove(String selectedimg) {
                        arl_imgList.remove(selectedimg);
                        if (arl_imgList.size() == 0) {
                            hideBottomBar();
                        } else {
                            showBottomBar();
                            tv_selectedcount.setText("" + arl_imgList.size());
                        }
                    }
                });
                // Swapping in the new adapter makes the grid rebind its cells from the new list.
                photoListRv.setAdapter(photoListAdapter);
                photoListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Reads every MediaStore image row and appends one spinner entry and one directory path per
     * distinct bucket that has a path, an ID and a name not starting with a dot. Any exception
     * ends the scan and is ignored, keeping the folders already found; the cursor is closed either
     * way.
     */
    public void fn_imagespath() {
        allPhotoPath.clear();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.MediaColumns.DATA,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        final String orderBy = MediaStore.Images.Media.DATE_TAKEN;
        // With no selection, every image row is read, in ascending DATE_TAKEN order since no
        // direction is given.
        Cursor cursor = getApplicationContext().getContentResolver().query(uri, projection, null, null, orderBy);
        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        int column_index_folder_name = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        int column_index_bucketId = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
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
                    // The folder path comes from the first file seen in the bucket; e.g.
                    // /sdcard/DCIM/Camera/a.jpg gives /sdcard/DCIM/Camera.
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

    /**
     * Looks up the views and loads both slide animations; onCreate calls it first, since later
     * steps use these fields.
     */
    public void init() {
        photoListRv = findViewById(R.id.photoListRv);
        ll_selection = findViewById(R.id.ll_selection);
        button_apply = findViewById(R.id.button_apply);
        tv_selectedcount = findViewById(R.id.tv_selectedcount);
        slideup = AnimationUtils.loadAnimation(ChoosePhotoActivity.this, R.anim.slide_up);
        slidedown = AnimationUtils.loadAnimation(ChoosePhotoActivity.this, R.anim.slide_down);
        directory_list_spinner = findViewById(R.id.directory_list_spinner);
    }

    /**
     * Opens the system document picker for images with multi-select allowed; the result comes back
     * to onActivityResult under SELECT_PHOTOS.
     */
    public void browseOption(View view) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, SELECT_PHOTOS);
    }

    public void Back(View view) {
        super.onBackPressed();
    }

    /**
     * Acts only when the bar is visible, so repeated calls don't replay the slide-down.
     */
    private void hideBottomBar() {
        if (ll_selection.getVisibility() == View.VISIBLE) {
            ll_selection.setVisibility(View.GONE);
            ll_selection.startAnimation(slidedown);
        }
    }

    /**
     * Acts only when the bar is hidden (GONE or INVISIBLE), so later picks just change the count
     * without replaying the slide-up.
     */
    private void showBottomBar() {
        if (ll_selection.getVisibility() == View.GONE || ll_selection.getVisibility() == View.INVISIBLE) {
            ll_selection.setVisibility(View.VISIBLE);
            ll_selection.startAnimation(slideup);
        }
    }

    /**
     * Handles the document picker result: each returned URI is turned into a file path, and the
     * collected paths go to the editor, after which this chooser finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_PHOTOS) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    ArrayList<String> imagePathsFilePaths = new ArrayList<>();
                    // ClipData is checked first because multi-select puts picks there; e.g. three
                    // picks give count 3 and three paths in pick order. A single pick may arrive
                    // only through getData.
                    if (data.getClipData() != null) {
                        int count = data.getClipData().getItemCount();
                        for (int i = 0; i < count; i++) {
                            Uri uri = data.getClipData().getItemAt(i).getUri();
                            String realPath = RealPathUtil.getRealPath(this, uri);
                            imagePathsFilePaths.add(realPath);
                        }
                    } else if (data.getData() != null) {
                        Uri uri = data.getData();
                        String realPath = RealPathUtil.getRealPath(this, uri);
                        imagePathsFilePaths.add(realPath);
                    }
                    Intent editphotoIntent = new Intent(this, PhotoLapseEditingActivity.class);
                    editphotoIntent.putStringArrayListExtra("image_list_paths", imagePathsFilePaths);
                    startActivity(editphotoIntent);
                    finish();
                }
            }
        }
    }
}
