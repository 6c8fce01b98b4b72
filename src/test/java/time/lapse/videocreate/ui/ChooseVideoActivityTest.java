/*
 * Checks the video picker screen against a media store seeded with three described videos and one
 * empty file that has neither a duration in its row nor a video description. Tests read the
 * spinner, the list and the row labels after setup. They then tap rows or feed back a result from
 * the system picker, and inspect the toast shown and the editor intent started. A zero-length
 * video is listed but refused on open, while the file without a duration reaches neither the list
 * nor its folder.
 */
package time.lapse.videocreate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import time.lapse.videocreate.R;
import time.lapse.videocreate.TestHost;

@RunWith(RobolectricTestRunner.class)
public class ChooseVideoActivityTest {
    File clip, empty, movie, noTrack;
    Uri clipRow, emptyRow, noTrackRow;
    ChooseVideoActivity picker;

    @Before
    public void setUp() throws Exception {
        TestHost.storage();
        TestHost.grantAll();
        TestHost.MediaStoreStandIn store = TestHost.MediaStoreStandIn.install();
        clip = videoFile("DCIM/Camera/clip.mp4", 65000, 3);
        empty = videoFile("DCIM/Camera/empty.mp4", 0, 2);
        movie = videoFile("Movies/movie.mp4", 4000, 1);
        noTrack = TestHost.externalFile("Download/sound.mp4");
        assertTrue(noTrack.createNewFile());
        clipRow = store.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip, 65000);
        emptyRow = store.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, empty, 0);
        store.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, movie, 4000);
        // A null duration keeps this row out of the list and keeps Download out of the folder
        // spinner, as the first test shows.
        noTrackRow = store.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, noTrack, null);
        picker = Robolectric.buildActivity(ChooseVideoActivity.class).setup().get();
    }

    /**
     * Creates an empty file, backdates it by minutesAgo and registers a duration for it with the
     * test host so the activity can read a length from it.
     */
    private static File videoFile(String path, long durationMs, int minutesAgo) throws Exception {
        File file = TestHost.externalFile(path);
        assertTrue(file.createNewFile());
        file.setLastModified(System.currentTimeMillis() - minutesAgo * 60000L);
        TestHost.describeVideo(file.getAbsolutePath(), durationMs, 64, 48, false);
        return file;
    }

    /**
     * Returns the label on a row that shows the video length.
     */
    private TextView lengthAt(int position) {
        return picker.videoListRv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.recycleview_text);
    }

    @Test
    public void listsTheVideosWithTheirLengthsAndAFolderPerBucket() {
        assertEquals(Arrays.asList("All", "Camera", "Movies"), picker.spinnerArray);
        assertEquals(3, picker.videoListRv.getAdapter().getItemCount());
        // Row 0 is movie, the newest at 1 minute old, so 4000 ms shows as 00:04; row 2 is clip,
        // where 65000 ms is 1 min 5 s, shown as 01:05.
        assertEquals("00:04", lengthAt(0).getText().toString());
        assertEquals("01:05", lengthAt(2).getText().toString());

        picker.directory_list_spinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, picker.videoListRv.getAdapter().getItemCount());
        assertEquals("00:04", lengthAt(0).getText().toString());
    }

    @Test
    public void aTapOpensTheEditorUnlessTheVideoHasNoLength() {
        // Row 1 is empty.mp4 with length 0, so it is refused and nothing is started.
        picker.videoListRv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Video can't be imported", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());

        picker.videoListRv.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(VideoLapseEditingActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(clip.getAbsolutePath(), editor.getStringExtra("VIDEOPATH"));
        assertTrue(picker.isFinishing());
    }

    /**
     * Runs the browse flow: checks the system pick intent for videos, clears the recorded starts
     * so only launches caused by the result remain, and returns the next one or null.
     */
    private Intent pick(Uri row) {
        picker.browseOption(null);
        Intent media = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, media.getAction());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, media.getData());
        shadowOf(picker).clearNextStartedActivities();
        shadowOf(picker).receiveResult(media, Activity.RESULT_OK, new Intent().setData(row));
        return shadowOf(picker).getNextStartedActivity();
    }

    @Test
    public void aBrowsedVideoOpensTheEditor() {
        Intent editor = pick(clipRow);
        assertEquals(VideoLapseEditingActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(clip.getAbsolutePath(), editor.getStringExtra("VIDEOPATH"));
    }

    @Test
    public void aBrowsedVideoWithoutAVideoTrackOrLengthIsRefused() {
        // sound.mp4 has nothing described for it and gets the corrupt file message; empty.mp4 is
        // readable but its length is 0, so it gets the import refusal.
        assertNull(pick(noTrackRow));
        assertEquals("file may be corrupt or invalid", ShadowToast.getTextOfLatestToast());

        assertNull(pick(emptyRow));
        assertEquals("Video can't be imported", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesThePicker() {
        picker.Back(null);
        assertTrue(picker.isFinishing());
    }
}
