/*
 * Robolectric tests of the video lapse editor. setUp writes a 20-second source video; open
 * registers its length with the shadow metadata retriever under its provider Uri, starts the
 * editor as the pickers do and waits for the player to report the length. Tests tap speed chips
 * and the custom speed dialog, mute the video and choose sounds, and check the player's speed,
 * volume and position. The export helper runs createFinalVideo and expects the progress dialog and
 * then a preview intent. The test then probes the lapse's length and streams and checks whether
 * the source file was kept. A static helper checks the discard prompt on back and is reused by the
 * photo editor test.
 */
package time.lapse.videocreate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import time.lapse.videocreate.R;
import time.lapse.videocreate.TestHost;

@RunWith(RobolectricTestRunner.class)
public class VideoLapseEditingActivityTest {
    File source;
    VideoLapseEditingActivity editor;

    @Before
    public void setUp() throws Exception {
        TestHost.editorPhone();
        // A 20-second video, so the editor must show 00:20 and a seek bar max of 20000 ms.
        source = TestHost.makeVideo(TestHost.externalFile("DCIM/Camera/source.mp4"), 20, true);
    }

    /** Opens the editor as the pickers and home do, once the player has read the video. */
    private VideoLapseEditingActivity open(File video, boolean fromCamera) {
        // the phone reads the length through the FileProvider Uri too
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(TestHost.app(),
                        FileProvider.getUriForFile(TestHost.app(), "time.lapse.videocreate.provider", video)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
        // The camera flag decides whether the export deletes the opened file: kept when false,
        // removed when true.
        Intent intent = new Intent(TestHost.app(), VideoLapseEditingActivity.class)
                .putExtra(MainActivity.s_PassedArgument, video.getAbsolutePath())
                .putExtra(MainActivity.CameraPassedArgument, fromCamera);
        VideoLapseEditingActivity opened = Robolectric.buildActivity(VideoLapseEditingActivity.class, intent).setup().get();
        // The seek bar max is set only once the length is known, so a positive max means the video
        // has been read.
        TestHost.waitFor(() -> opened.sb_videoduration.getMax() > 0);
        return opened;
    }

    private void chip(int position) {
        // Scrolling first lays out the chip, since the later positions may not be on screen yet.
        editor.rv_speed.scrollToPosition(position);
        row(editor.rv_speed, position, R.id.ll_select).performClick();
    }

    private void customSpeed(String value) {
        // Chip 4 is the custom speed chip; it opens a dialog with an et_speed field and an OK
        // button.
        chip(4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_speed)).setText(value);
        dialog.findViewById(R.id.tv_ok).performClick();
    }

    private static View row(RecyclerView list, int position, int id) {
        // Idling lets pending layout run, so the view holder at position exists.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Runs the export and returns the preview it opens. */
    private Intent export() {
        // createFinalVideo is a click handler, called here without a view.
        editor.createFinalVideo(null);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The wait uses peek so the intent stays queued; the progress dialog must be closed by the
        // time the preview starts.
        TestHost.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        assertFalse(progress.isShowing());
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview is told the video did not come from home, because the default here is true.
        assertFalse(preview.getBooleanExtra("isfrommain", true));
        return preview;
    }

    @Test
    public void opensTheVideoAndPlaysAndPauses() {
        editor = open(source, false);
        assertEquals("00:20", editor.tv_end.getText().toString());
        assertEquals(20000, editor.sb_videoduration.getMax());

        editor.iv_play.performClick();
        assertTrue(editor.exoPlayer.getPlayWhenReady());
        // 2150 ms of playback shows as 00:02 on the current time label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2150));
        assertEquals("00:02", editor.tv_currentTime.getText().toString());
        editor.iv_play.performClick();
        assertFalse(editor.exoPlayer.getPlayWhenReady());

        // Calling the listener directly as a user drag to 5000 ms must move the player to 5000 ms.
        shadowOf(editor.sb_videoduration).getOnSeekBarChangeListener().onProgressChanged(editor.sb_videoduration, 5000, true);
        assertEquals(5000, editor.exoPlayer.getCurrentPosition());
    }

    @Test
    public void aFourKVideoGetsTheNoticeAndIsScaled() throws Exception {
        File big = TestHost.externalFile("DCIM/Camera/big.mp4");
        assertTrue(big.createNewFile());
        // The file is empty; describeVideo makes it report 3840x2160 and 20000 ms, enough to count
        // as 4K.
        TestHost.describeVideo(big.getAbsolutePath(), 20000, 3840, 2160, true);
        editor = open(big, false);
        assertTrue(editor.isVideo4k);
        // The 4K video is scaled to width 1080, and ffmpeg's -2 keeps the aspect ratio with an
        // even height.
        assertEquals("scale=1080:-2,", editor.scaleCode);

        editor.createFinalVideo(null);
        // Exporting a 4K video first shows an Important Notice dialog.
        assertEquals("Important Notice", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void speedChipsFollowTheirLengthRules() {
        editor = open(source, false);
        chip(1);
        // Chips 1, 2 and 3 set 2x, 4x and 6x, and the player's playback speed follows; the hint is
        // hidden at 2x and shown at 4x.
        assertEquals(2, editor.currentSpeed);
        assertEquals(2f, editor.exoPlayer.getPlaybackParameters().speed, 0);
        assertEquals(View.GONE, editor.tv_hint.getVisibility());
        chip(2);
        assertEquals(4, editor.currentSpeed);
        assertEquals(View.VISIBLE, editor.tv_hint.getVisibility());
        chip(3);
        assertEquals(6, editor.currentSpeed);

        customSpeed("7");
        assertEquals(7, editor.currentSpeed);
        assertEquals(View.VISIBLE, editor.ll_customspeed.getVisibility());
        // A custom speed of 7 shows its own row labelled 7X, and the dialog closes.
        assertEquals("7X", editor.tv_speedcount.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aShortVideoRefusesTheFastSpeeds() {
        // On a 5-second video the 4x chip is refused with a toast and the speed stays at 1, and 6x
        // leaves the player at 1 too.
        editor = open(TestHost.makeVideo(TestHost.externalFile("DCIM/Camera/short.mp4"), 5, false), false);
        chip(2);
        assertEquals("It is not convenient to exceed lapse's length for better use!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, editor.currentSpeed);
        chip(3);
        assertEquals(1, editor.exoPlayer.getPlaybackParameters().speed, 0);

        customSpeed("10");
        // A custom 10x is refused on the short video as well, so the custom row stays hidden.
        assertEquals("Can not exceed lapse's length!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, editor.ll_customspeed.getVisibility());
        assertEquals(1, editor.currentSpeed);
    }

    @Test
    public void theCustomSpeedTakesOneToTen() {
        editor = open(source, false);
        // Empty, 11 and 0 are each rejected with a toast; the dialog stays open and the player
        // keeps speed 1.
        customSpeed("");
        assertEquals("Enter value from 1 to 10!", ShadowToast.getTextOfLatestToast());
        customSpeed("11");
        assertEquals("Speed must be between 1 to 10!", ShadowToast.getTextOfLatestToast());
        customSpeed("0");
        assertEquals("Speed must be between 1 to 10!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, editor.exoPlayer.getPlaybackParameters().speed, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void muteSilencesTheVideo() {
        editor = open(source, false);
        editor.cb_mute.setChecked(true);
        assertTrue(editor.isMute);
        // Mute sets the video's volume to 0, and unmute puts it back to 1.
        assertEquals(0f, editor.exoPlayer.getVolume(), 0);
        editor.cb_mute.setChecked(false);
        assertEquals(1f, editor.exoPlayer.getVolume(), 0);
    }

    @Test
    public void builtInAndDeviceSoundsPlayUnderTheVideo() {
        editor = open(source, false);
        // Device sounds are listed after the editor opens, so the sheet test waits for them.
        TestHost.waitFor(() -> !editor.device_sounds_list.isEmpty());
        editor.findViewById(R.id.ll_btn_sound).performClick();
        assertEquals(View.VISIBLE, editor.ll_eop_music.getVisibility());
        assertEquals("Sound 1", ((TextView) row(editor.rv_soundRecyclerview, 1, R.id.txt_sound_name)).getText().toString());

        row(editor.rv_soundRecyclerview, 1, R.id.fl_sound).performClick();
        // A built-in sound silences the video's own track (volume 0) and keeps playback going.
        assertTrue(editor.isMusicSelected);
        assertEquals(0f, editor.exoPlayer.getVolume(), 0);
        assertTrue(editor.isPlaying);

        editor.ll_music.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView deviceSounds = sheet.findViewById(R.id.rv_device_sounds);
        assertEquals("song", ((TextView) row(deviceSounds, 0, R.id.txt_sound_name)).getText().toString());
        // Each press on a device song's play/pause toggles that song's player.
        row(deviceSounds, 0, R.id.ll_play_pause).performClick();
        assertTrue(editor.device_sounds_list.get(0).isPlaying());
        row(deviceSounds, 0, R.id.ll_play_pause).performClick();
        assertFalse(editor.device_sounds_list.get(0).isPlaying());
        row(deviceSounds, 0, R.id.ll_use).performClick();
        assertFalse(sheet.isShowing());
        // Using the song closes the sheet and shows its name in the custom music row.
        assertEquals(View.VISIBLE, editor.ll_custommusic.getVisibility());
        assertEquals("song", editor.tv_musicName.getText().toString());

        editor.cancelMusic(null);
        assertFalse(editor.isMusicSelected);
        // Cancelling the music gives the video its own sound back at full volume.
        assertEquals(1f, editor.exoPlayer.getVolume(), 0);

        // The export must still succeed after the music has been cancelled.
        export();
    }

    @Test
    public void createTellsWhenTheLapseCannotBeMade() {
        editor = open(source, false);
        TestHost.waitFor(() -> !editor.device_sounds_list.isEmpty());
        // The device's song is an empty file, which the encoder can't read.
        editor.ll_music.performClick();
        // Choosing the empty device song makes the encoder fail.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_device_sounds), 0, R.id.ll_use).performClick();

        editor.createFinalVideo(null);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog closes after the failed export, and then the toast must read that
        // the lapse can't be created.
        TestHost.waitFor(() -> !progress.isShowing());
        assertEquals("Lapse can't be created!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void createMakesAFourTimesFasterLapseAndKeepsAPickedSource() {
        editor = open(source, false);
        // Chip 2 is 4x, so the 20-second source should give about 5000 ms (within 600 ms).
        chip(2);

        File lapse = new File(export().getStringExtra("videourl"));

        assertEquals(MainActivityTest.appFolder(), lapse.getParentFile());
        assertTrue(lapse.getName().matches("Lapse_\\d+\\.mp4"));
        assertEquals(5000, Double.parseDouble(TestHost.probe(lapse, "format=duration")) * 1000, 600);
        // A video opened from the pickers (camera flag false) must survive the export.
        assertTrue(source.exists());
    }

    @Test
    public void createLaysTheChosenSoundUnderACameraVideoAndDeletesTheRecording() {
        // The recording sits in the app folder, as a camera capture would, and is opened with the
        // camera flag true.
        File recording = TestHost.makeVideo(new File(MainActivityTest.appFolder(), "Lapse_1.mp4"), 20, false);
        editor = open(recording, true);
        editor.findViewById(R.id.ll_btn_sound).performClick();
        row(editor.rv_soundRecyclerview, 1, R.id.fl_sound).performClick();

        File lapse = new File(export().getStringExtra("videourl"));

        assertEquals("video\naudio", TestHost.probe(lapse, "stream=codec_type"));
        // At the default 1x the lapse keeps the 20-second length and gains the chosen sound; the
        // recording must then be deleted.
        assertEquals(20000, Double.parseDouble(TestHost.probe(lapse, "format=duration")) * 1000, 600);
        assertFalse(recording.exists());
    }

    @Test
    public void backAsksBeforeDiscarding() {
        backAsksBeforeDiscarding(open(source, false));
    }

    /** Back on an editor asks first: NO stays, YES closes. */
    static void backAsksBeforeDiscarding(Activity editor) {
        // Back must open the Discard Changes dialog and not close the editor.
        editor.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Discard Changes", ((TextView) ask.findViewById(R.id.tv_title)).getText().toString());
        // tv_cancel dismisses the dialog and the editor stays open.
        ask.findViewById(R.id.tv_cancel).performClick();
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        // tv_delete on a second prompt confirms the discard, and the editor must then be
        // finishing.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        assertTrue(editor.isFinishing());
    }
}
