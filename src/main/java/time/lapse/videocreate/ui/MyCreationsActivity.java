/*
 * Builds a list of the saved .mp4 lapses from the app's media folder and shows it through
 * MycreationsAdapter, which holds the same ArrayList the activity refills. The select-all box and
 * the delete icon act on the adapter's selection, while the adapter interface's callbacks
 * Del_operations and Del_size show the selection bar and its count. Deleting removes the chosen
 * files, closes selection mode, lists the folder again and tells the home screen by broadcast to
 * do the same. callVideo opens PreviewActivity for a row's path.
 */
package time.lapse.videocreate.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import time.lapse.videocreate.R;
import time.lapse.videocreate.adapter.MycreationsAdapter;
import time.lapse.videocreate.model.Model_PreviewDetails;
import time.lapse.videocreate.utils.Constants;
import time.lapse.videocreate.utils.StorageUtils;

/**
 * Lists every saved lapse, newest first, by the rule the home screen uses. Checking rows starts
 * selection mode, in which the chosen lapses can be deleted.
 */
public class MyCreationsActivity extends AppCompatActivity implements MycreationsAdapter.Recyclerview_operations {
    RecyclerView rv_mycreations;
    LinearLayout ll_empty, ll_selectall;
    CheckBox cb_selectall;
    TextView tv_delcount;
    ImageView image_delete;
    /**
     * The adapter is given this same list, so it is only cleared and refilled in place; assigning
     * a new list here would leave the adapter showing the old one.
     */
    ArrayList<Model_PreviewDetails> arl_creations = new ArrayList<>();
    MycreationsAdapter adp_creations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycreation);
        rv_mycreations = findViewById(R.id.rv_mycreations);
        ll_empty = findViewById(R.id.ll_empty);
        ll_selectall = findViewById(R.id.ll_selectall);
        cb_selectall = findViewById(R.id.cb_selectall);
        tv_delcount = findViewById(R.id.tv_delcount);
        image_delete = findViewById(R.id.image_delete);

        // The adapter gets the list before loadCreations fills it, so the fill needs only
        // notifyDataSetChanged afterwards.
        adp_creations = new MycreationsAdapter(arl_creations);
        rv_mycreations.setLayoutManager(new LinearLayoutManager(this));
        rv_mycreations.setAdapter(adp_creations);
        loadCreations();

        // A click, not a checked-state listener, so Del_size can set the box without looping back.
        cb_selectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_selectall.isChecked()) {
                    adp_creations.selectAll();
                } else {
                    adp_creations.clearSelections();
                }
            }
        });
        image_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
    }

    /**
     * Same folder and rule as the home screen: .mp4 files whose length reads above zero, newest
     * first.
     */
    private void loadCreations() {
        arl_creations.clear();
        File[] files = new StorageUtils(this).getCreateStorageDirectoryPath(getResources().getString(R.string.app_folder_name)).listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File f1, File f2) {
                    // The arguments are reversed for newest first: with f1 changed at 100 and f2
                    // at 200 the result is positive, so f2 sorts ahead.
                    return Long.compare(f2.lastModified(), f1.lastModified());
                }
            });
            for (File file : files) {
                // The suffix test is case-sensitive, so a file ending in .MP4 is not listed.
                if (file.getAbsolutePath().endsWith(".mp4") && MainActivity.isOkayVideo(file.getAbsolutePath())) {
                    Model_PreviewDetails details = new Model_PreviewDetails();
                    details.setVid_Path(file.getAbsolutePath());
                    arl_creations.add(details);
                }
            }
        }
        // This runs whether or not listFiles returned null, so a missing or unreadable folder
        // leaves the list empty and shows the empty view.
        adp_creations.notifyDataSetChanged();
        ll_empty.setVisibility(arl_creations.isEmpty() ? View.VISIBLE : View.GONE);
        rv_mycreations.setVisibility(arl_creations.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void showDeleteDialog() {
        final Dialog d = new Dialog(this);
        d.setContentView(R.layout.dialog_alertwindow);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog takes 80% of the screen width from MainActivity's static display metrics; on
        // a 1080-pixel-wide screen that is 864 pixels.
        d.getWindow().setLayout((int) (MainActivity.displayMetrics.widthPixels * .80), ViewGroup.LayoutParams.WRAP_CONTENT);
        d.show();
        // The shared alert layout's count section has no use when deleting, so it is hidden.
        d.findViewById(R.id.ll_countsection).setVisibility(View.GONE);
        ((TextView) d.findViewById(R.id.tv_title)).setText("Delete");
        ((TextView) d.findViewById(R.id.tv_heading1)).setText("Delete " + adp_creations.getDeleteList().size() + " selected video(s)?");
        TextView tv_delete = d.findViewById(R.id.tv_delete);
        TextView tv_cancel = d.findViewById(R.id.tv_cancel);
        tv_delete.setText("DELETE");
        tv_cancel.setText("CANCEL");
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                // Files are removed before the folder is scanned again below, so rows for deleted
                // files drop out of the fresh list.
                for (Model_PreviewDetails details : adp_creations.getDeleteList()) {
                    new File(details.getVid_Path()).delete();
                }
                // The delete list is emptied and selection mode closed before the reload, so the
                // new rows start with no selection.
                adp_creations.getDeleteList().clear();
                Del_operations(false);
                loadCreations();
                // Home shows the newest lapses too; the package keeps the broadcast in the app.
                sendBroadcast(new Intent(Constants.UpdateHomeVideos).setPackage(getPackageName()));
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
     * Opens the player for the row at position without the isfrommain extra, so PreviewActivity
     * takes its default of true and sends no refresh broadcast.
     */
    public void callVideo(int position) {
        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra("videourl", arl_creations.get(position).getVid_Path());
        startActivity(intent);
    }

    @Override
    public void Del_operations(boolean bo) {
        // True shows the select-all bar; false hides it and unchecks the box, so the next
        // selection starts unchecked.
        ll_selectall.setVisibility(bo ? View.VISIBLE : View.GONE);
        if (!bo) {
            cb_selectall.setChecked(false);
        }
    }

    @Override
    public void Del_size(int size) {
        tv_delcount.setText(size + " selected");
        // The box is checked only when the count equals the number of rows: 3 of 3 checks it and 2
        // of 3 clears it. With no rows, a size of 0 also checks it.
        cb_selectall.setChecked(size == arl_creations.size());
    }
}
