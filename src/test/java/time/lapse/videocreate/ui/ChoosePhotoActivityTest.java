/*
 * Exercises the photo picker screen under Robolectric against a media store that the test host
 * fills with four images in two buckets. Two real photos and a text file sit under the camera
 * folder, and one photo sits under screenshots. Each test builds a fresh activity and drives it
 * with row taps, spinner selections, button clicks and delivered activity results. It then reads
 * the activity's own fields and the intents it started. Picks are expected to survive a change of
 * folder, and the order of picks, not the list order, sets the order of paths handed to the
 * editor.
 */
package time.lapse.videocreate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import time.lapse.videocreate.R;
import time.lapse.videocreate.TestHost;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChoosePhotoActivityTest {
    /**
     * Modification times are set so the newest-first list reads shot, broken, b, a; every tap
     * position below relies on that order.
     */
    File a, b, broken, shot;
    Uri aRow;
    TestHost.MediaStoreStandIn store;
    ChoosePhotoActivity picker;

    @Before
    public void setUp() throws Exception {
        TestHost.storage();
        TestHost.grantAll();
        store = TestHost.MediaStoreStandIn.install();
        a = TestHost.makePhoto(TestHost.externalFile("DCIM/Camera/a.jpg"), "red", 32, 24);
        b = TestHost.makePhoto(TestHost.externalFile("DCIM/Camera/b.jpg"), "blue", 32, 24);
        broken = TestHost.externalFile("DCIM/Camera/broken.jpg");
        try (FileWriter out = new FileWriter(broken)) {
            out.write("not a picture");
        }
        shot = TestHost.makePhoto(TestHost.externalFile("Pictures/Screenshots/s.jpg"), "green", 32, 24);
        long now = System.currentTimeMillis();
        File[] oldestFirst = {a, b, broken, shot};
        for (int i = 0; i < oldestFirst.length; i++) {
            // Worked values: i = 0 makes a 4 minutes old, then b is 3, broken 2 and shot 1, so
            // shot is the newest.
            oldestFirst[i].setLastModified(now - (4 - i) * 60000L);
            Uri row = store.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, oldestFirst[i], null);
            if (oldestFirst[i] == a) {
                aRow = row;
            }
        }
        picker = Robolectric.buildActivity(ChoosePhotoActivity.class).setup().get();
    }

    /**
     * Clicks the row at an adapter position and drains the main looper so any work the click posts
     * has run before asserting; the row must already be laid out or the view holder lookup returns
     * null.
     */
    private void tap(int position) {
        picker.photoListRv.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Spinner selection callbacks are posted, so the looper is idled for the folder filter to
     * apply; position 0 is All, then the buckets in spinner order.
     */
    private void showFolder(int spinnerPosition) {
        picker.directory_list_spinner.setSelection(spinnerPosition);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsThePhotosNewestFirstWithAFolderPerBucket() {
        assertEquals(Arrays.asList("All", "Camera", "Screenshots"), picker.spinnerArray);
        assertEquals(4, picker.photoListRv.getAdapter().getItemCount());
        assertEquals(shot.getAbsolutePath(), picker.allPhotoPath.get(0).getPhotopath());

        showFolder(1);
        assertEquals(3, picker.photoListRv.getAdapter().getItemCount());
        assertEquals(broken.getAbsolutePath(), picker.allPhotoPath.get(0).getPhotopath());
        assertTrue(store.cursors.stream().allMatch(Cursor::isClosed));
    }

    @Test
    public void tapsSelectAndUnselectAcrossFolders() {
        // In the All list, position 3 is a, 2 is b and 1 is broken; a second tap on a picked row
        // unpicks it.
        tap(3);
        assertEquals(View.VISIBLE, picker.ll_selection.getVisibility());
        assertEquals("1", picker.tv_selectedcount.getText().toString());
        assertEquals(picker.getColor(R.color.app_color),
                ((ColorDrawable) picker.photoListRv.findViewHolderForAdapterPosition(3).itemView.getBackground()).getColor());
        tap(2);
        assertEquals("2", picker.tv_selectedcount.getText().toString());
        tap(3);
        assertEquals("1", picker.tv_selectedcount.getText().toString());

        // The text file does not load as a photo, so it is refused with a toast and the count
        // stays at 1.
        tap(1);
        assertEquals("Photo can't be imported!", ShadowToast.getTextOfLatestToast());
        assertEquals("1", picker.tv_selectedcount.getText().toString());

        // Folder 2 is Screenshots, whose only row is shot; b, picked in All, stays selected, and
        // arl_imgList keeps the pick order.
        showFolder(2);
        tap(0);
        assertEquals("2", picker.tv_selectedcount.getText().toString());
        assertEquals(Arrays.asList(b.getAbsolutePath(), shot.getAbsolutePath()), picker.arl_imgList);

        tap(0);
        showFolder(0);
        tap(2);
        assertEquals(View.GONE, picker.ll_selection.getVisibility());
    }

    @Test
    public void applyOpensThePhotoEditorWithThePicks() {
        // a is picked before shot, so the editor receives them in that order even though shot is
        // listed first.
        tap(3);
        tap(0);
        picker.button_apply.performClick();

        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(PhotoLapseEditingActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Arrays.asList(a.getAbsolutePath(), shot.getAbsolutePath()), editor.getStringArrayListExtra("image_list_paths"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void browsedDocumentsOpenTheEditorWithTheirFiles() {
        picker.browseOption(null);
        Intent documents = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, documents.getAction());
        assertTrue(documents.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        Intent result = new Intent();
        // One URI comes from the media documents provider, keyed by the media row id of a, and the
        // other from the external storage provider by relative path, so both routes must resolve
        // back to absolute file paths.
        ClipData picked = ClipData.newRawUri("", DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:" + aRow.getLastPathSegment()));
        picked.addItem(new ClipData.Item(DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:Pictures/Screenshots/s.jpg")));
        result.setClipData(picked);
        shadowOf(picker).receiveResult(documents, Activity.RESULT_OK, result);

        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(PhotoLapseEditingActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Arrays.asList(a.getAbsolutePath(), shot.getAbsolutePath()), editor.getStringArrayListExtra("image_list_paths"));
    }

    @Test
    public void backClosesThePicker() {
        picker.Back(null);
        assertTrue(picker.isFinishing());
    }
}
