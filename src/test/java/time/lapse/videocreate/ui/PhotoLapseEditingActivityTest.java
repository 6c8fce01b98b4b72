/*
 * Robolectric tests of the photo lapse editor. setUp writes five red 64x48 photos, passes their
 * paths as image_list_paths and waits until the editor has an output width and a list of device
 * sounds. Tests drive the tabs, the rows of several RecyclerViews, the interval bar and the sound
 * sheet. They read private fields through TestHost.field. The create tests run the real export,
 * then inspect the resulting file with TestHost.probe and TestHost.centrePixel. The activity
 * controller is kept so that one test can drive the lifecycle through to destroy.
 */
package time.lapse.videocreate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.ColorMatrixColorFilter;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xw.repo.BubbleSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import time.lapse.videocreate.R;
import time.lapse.videocreate.TestHost;

/**
 * Native graphics mode gives real bitmaps and pixels, which the decoded photos and the colour
 * filter checks need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoLapseEditingActivityTest {
    /**
     * Held so a test can pause, stop and destroy the same editor.
     */
    ActivityController<PhotoLapseEditingActivity> controller;
    PhotoLapseEditingActivity editor;

    @Before
    public void setUp() throws Exception {
        TestHost.editorPhone();

        ArrayList<String> photos = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            photos.add(TestHost.makePhoto(TestHost.externalFile("DCIM/Camera/p" + i + ".jpg"), "red", 64, 48).getAbsolutePath());
        }
        Intent intent = new Intent(TestHost.app(), PhotoLapseEditingActivity.class).putStringArrayListExtra("image_list_paths", photos);
        controller = Robolectric.buildActivity(PhotoLapseEditingActivity.class, intent).setup();
        editor = controller.get();
        // setup returns before loading ends, so tests start only once the output bitmap width is
        // known and device sounds are listed.
        TestHost.waitFor(() -> editor.finalBmpWidth > 0 && !editor.device_sounds_list.isEmpty());
    }

    private View row(RecyclerView list, int position, int id) {
        // Scrolling first lays out the row at position; a position off screen would have no view
        // holder.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private void tab(int id) {
        editor.findViewById(id).performClick();
        // Idling lets the tab's layout changes settle before rows in the newly shown panel are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsThePicksAndPlaysTheSlideshow() {
        assertFalse(editor.preparingDialg.isShowing());
        for (int i = 0; i < 5; i++) {
            assertNotNull(editor.bmp_imgList[i]);
        }
        assertEquals(5, ((RecyclerView) editor.findViewById(R.id.rv_selected_pictures)).getAdapter().getItemCount());
        // start_video is read by reflection; waiting for it to be false gives the two clicks a
        // known start, on and then off.
        TestHost.waitFor(() -> !TestHost.<Boolean>field(editor, "start_video"));

        ((View) editor.findViewById(R.id.img_play_pause)).performClick();
        assertTrue(TestHost.<Boolean>field(editor, "start_video"));
        ((View) editor.findViewById(R.id.img_play_pause)).performClick();
        assertFalse(TestHost.<Boolean>field(editor, "start_video"));
    }

    @Test
    public void theIntervalBarSetsSecondsPerPhotoAndTheLength() {
        ((BubbleSeekBar) editor.findViewById(R.id.sb_speed)).setProgress(0.3f);
        // Progress 0.3 gives 300 ms per photo, and five photos times 0.3 s gives the 1.5 s length.
        assertEquals(300, (int) TestHost.<Integer>field(editor, "millisecs"));
        assertEquals("0.3 sec. per photo", ((TextView) editor.findViewById(R.id.tvInterval)).getText().toString());
        assertEquals("Video length : 1.5 sec.", ((TextView) editor.findViewById(R.id.tvSeekUserSec)).getText().toString());

        // A phone in German writes decimals with a comma.
        Locale.setDefault(Locale.GERMANY);
        // A second editor built after the locale change formats its length with the German
        // default.
        PhotoLapseEditingActivity german = Robolectric.buildActivity(PhotoLapseEditingActivity.class, editor.getIntent()).setup().get();
        ((BubbleSeekBar) german.findViewById(R.id.sb_speed)).setProgress(0.3f);
        assertEquals("Video length : 1,5 sec.", ((TextView) german.findViewById(R.id.tvSeekUserSec)).getText().toString());
    }

    @Test
    public void thePictureStripDeselectsDownToTwo() {
        row(((RecyclerView) editor.findViewById(R.id.rv_selected_pictures)), 0, R.id.cv_picture).performClick();
        // Tapping a picture drops it from selected_list (5 to 4), and a second tap puts it back
        // (5).
        assertEquals(4, TestHost.<ArrayList<?>>field(editor, "selected_list").size());
        row(((RecyclerView) editor.findViewById(R.id.rv_selected_pictures)), 0, R.id.cv_picture).performClick();
        assertEquals(5, TestHost.<ArrayList<?>>field(editor, "selected_list").size());

        for (int i = 0; i < 4; i++) {
            row(((RecyclerView) editor.findViewById(R.id.rv_selected_pictures)), i, R.id.cv_picture).performClick();
        }
        // After four taps one picture remains, and the latest toast warns that 2 or more are
        // needed.
        assertEquals(1, TestHost.<ArrayList<?>>field(editor, "selected_list").size());
        assertEquals("Please select 2 or more images for lapse", ShadowToast.getTextOfLatestToast());

        tab(R.id.ll_create);
        // Create refuses while fewer than two pictures are selected and starts no activity.
        assertEquals("Please select any 2 images to continue!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void sizesSetTheFrameAndTheCrop() {
        tab(R.id.ll_btn_size);
        String[] names = {"Original", "Square", "Port.", "Lands.", "4:3", "16:9"};
        int[][] sizes = {{0, 0}, {1080, 1080}, {1080, 1920}, {1080, 1440}, {1440, 1080}, {1920, 1080}};
        // Going from 16:9 down to Original checks that Original (0 x 0) removes the crop an
        // earlier size put into finalScalling; each other size sets its own width and height and a
        // crop.
        for (int i = 5; i >= 0; i--) {
            assertEquals(names[i], ((TextView) row(((RecyclerView) editor.findViewById(R.id.rv_sizes)), i, R.id.txt_size)).getText().toString());
            row(((RecyclerView) editor.findViewById(R.id.rv_sizes)), i, R.id.fl_size).performClick();
            assertEquals(sizes[i][0], (int) TestHost.<Integer>field(editor, "widthForConvert"));
            assertEquals(sizes[i][1], (int) TestHost.<Integer>field(editor, "heightForConvert"));
            assertEquals(i != 0, editor.finalScalling.contains("crop="));
        }
    }

    @Test
    public void aFilterTintsThePreview() {
        tab(R.id.ll_btn_filter);
        row(((RecyclerView) editor.findViewById(R.id.rv_filters)), 2, R.id.fl_size).performClick();
        // Filter row 2 stores its colorchannelmixer graph in selected_filter and tints the preview
        // with a colour matrix filter.
        assertTrue(TestHost.<String>field(editor, "selected_filter").startsWith("[out1]colorchannelmixer=0.000:1.000:0.000"));
        assertTrue(((ImageView) editor.findViewById(R.id.img_show_images)).getColorFilter() instanceof ColorMatrixColorFilter);
    }

    @Test
    public void soundsAreChosenMutedAndPickedFromTheDevice() {
        row(((RecyclerView) editor.findViewById(R.id.sounds_recyclerview)), 1, R.id.fl_sound).performClick();
        // Row 1 is expected to pick the built-in tone_a.mp3 and start playing it at once.
        assertEquals("/tone_a.mp3", TestHost.<String>field(editor, "selectedSoundOriginalName"));
        MediaPlayer sound = TestHost.field(editor, "mMediaPlayer");
        assertTrue(sound.isPlaying());

        editor.cb_mute.setChecked(true);
        assertTrue(editor.isMute);
        // Muting takes the player to END, so it must be released and not just paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());

        editor.findViewById(R.id.ll_select_sound).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Using the device song closes the sheet, clears mute and shows the custom music row with
        // the song's name.
        row(sheet.findViewById(R.id.rv_device_sounds), 0, R.id.ll_use).performClick();
        assertFalse(sheet.isShowing());
        assertFalse(editor.isMute);
        assertEquals(View.VISIBLE, editor.ll_custommusic.getVisibility());
        assertEquals("song", editor.tv_custommusic.getText().toString());
        editor.findViewById(R.id.ll_select_sound).performClick();
        TextView chosen = (TextView) row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_device_sounds), 0, R.id.txt_sound_name);
        // When the sheet is reopened, the chosen song's name is drawn in the accent colour.
        assertEquals(editor.getColor(R.color.colorAccent), chosen.getCurrentTextColor());

        // After destroy, every MediaPlayer recorded in TestHost.players must be released.
        controller.pause().stop().destroy();
        for (MediaPlayer player : TestHost.players) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }

    /** Runs create and returns the lapse that the preview opens. */
    private File create() {
        tab(R.id.ll_create);
        // The wait uses peek so the intent stays queued for the get that follows.
        TestHost.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The editor must finish itself once it has handed the lapse to the preview.
        assertTrue(editor.isFinishing());
        return new File(preview.getStringExtra("videourl"));
    }

    @Test
    public void createMakesTheLapseWithTheChosenFilter() {
        tab(R.id.ll_btn_filter);
        row((RecyclerView) editor.findViewById(R.id.rv_filters), 2, R.id.fl_size).performClick();

        File lapse = create();

        assertEquals(MainActivityTest.appFolder(), lapse.getParentFile());
        assertEquals("video", TestHost.probe(lapse, "stream=codec_type"));
        // With the interval bar untouched, five photos of 200 ms each make 1000 ms, within 100 ms.
        assertEquals(5 * 200, Double.parseDouble(TestHost.probe(lapse, "format=duration")) * 1000, 100);
        int[] rgb = TestHost.centrePixel(lapse);
        // Filter row 2 must turn the red photos green, with green above 200 and red below 60; the
        // message prints the pixel on failure.
        assertTrue("red came out " + rgb[0] + "," + rgb[1] + "," + rgb[2], rgb[1] > 200 && rgb[0] < 60);
    }

    @Test
    public void createLaysTheChosenSoundUnderTheFilteredPictures() {
        tab(R.id.ll_btn_filter);
        row((RecyclerView) editor.findViewById(R.id.rv_filters), 2, R.id.fl_size).performClick();
        tab(R.id.ll_btn_sound);
        row((RecyclerView) editor.findViewById(R.id.sounds_recyclerview), 1, R.id.fl_sound).performClick();

        File lapse = create();

        // The lapse has a video stream and then an audio stream, and its length still comes from
        // the photos (5 x 200 ms).
        assertEquals("video\naudio", TestHost.probe(lapse, "stream=codec_type"));
        assertEquals(5 * 200, Double.parseDouble(TestHost.probe(lapse, "format=duration")) * 1000, 100);
        assertTrue(TestHost.centrePixel(lapse)[1] > 200);
    }

    @Test
    public void createTellsWhenTheLapseCannotBeMade() {
        // The device's song is an empty file, which the encoder can't read.
        editor.findViewById(R.id.ll_select_sound).performClick();
        // Picking the empty device song makes the export fail; the toast must show, no preview
        // must start, and the editor must stay open.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_device_sounds), 0, R.id.ll_use).performClick();
        tab(R.id.ll_create);
        TestHost.waitFor(() -> "Lapse can't be created!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void backAsksBeforeDiscarding() {
        // Shares the discard check with the video editor test.
        VideoLapseEditingActivityTest.backAsksBeforeDiscarding(editor);
    }
}
