/*
 * Robolectric tests of the My Creations screen. setUp saves three lapses, opens home, and builds
 * MyCreationsActivity from the intent that home's myCreations call started. Tests idle the main
 * looper, reach rows through the recycler's view holders, and tap check boxes and the share and
 * delete icons. They then check the list, the selection bar and the intents started. The home
 * activity stays alive for the whole test, so the delete and preview tests can wait for it to
 * reflect files that were removed or added.
 */
package time.lapse.videocreate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import time.lapse.videocreate.R;
import time.lapse.videocreate.TestHost;

@RunWith(RobolectricTestRunner.class)
public class MyCreationsActivityTest {
    File older, newer;
    MainActivity home;
    MyCreationsActivity creations;

    @Before
    public void setUp() {
        TestHost.storage();
        TestHost.grantAll();
        // Only the two lapses saved with the third argument true are expected in the list (the
        // item count is 2), and Lapse_2 is expected above Lapse_1.
        older = MainActivityTest.saveLapse("Lapse_1.mp4", 20, true);
        newer = MainActivityTest.saveLapse("Lapse_2.mp4", 10, true);
        MainActivityTest.saveLapse("Lapse_3.mp4", 5, false);
        home = MainActivityTest.openHome();
        home.myCreations(null);
        // The screen is built from the intent home really started, so it receives the same extras
        // as in the app.
        creations = Robolectric.buildActivity(MyCreationsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private View row(int position, int id) {
        // Idling first lets pending adapter updates and layout run, so the view holder looked up
        // below exists.
        shadowOf(Looper.getMainLooper()).idle();
        return creations.rv_mycreations.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** A finger's tap: the box is pressed while it is clicked, and released after. */
    private void check(int position) {
        CheckBox box = (CheckBox) row(position, R.id.cb_selected);
        box.setPressed(true);
        box.performClick();
        box.setPressed(false);
    }

    private void deleteChecked() {
        creations.image_delete.performClick();
        // The delete icon opens a confirmation dialog; pressing its tv_delete must carry out the
        // delete and close the dialog.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tv_delete).performClick();
        assertFalse(ask.isShowing());
    }

    @Test
    public void listsTheSavedLapsesNewestFirst() {
        assertEquals(2, creations.rv_mycreations.getAdapter().getItemCount());
        assertEquals("Lapse_2.mp4", ((TextView) row(0, R.id.tv_name)).getText().toString());
        assertEquals("Lapse_1.mp4", ((TextView) row(1, R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, creations.ll_empty.getVisibility());
    }

    @Test
    public void aTapOpensThePreview() {
        // Called only for its looper idle, so the holder at position 1 exists before its item view
        // is clicked.
        row(1, R.id.tv_name);
        creations.rv_mycreations.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent preview = shadowOf(creations).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Position 1 holds Lapse_1 because the list is newest first, so the preview must receive
        // the older file's path.
        assertEquals(older.getAbsolutePath(), preview.getStringExtra("videourl"));
    }

    @Test
    public void shareSendsTheVideoThroughTheFileProvider() {
        row(0, R.id.image_share).performClick();
        Intent chooser = shadowOf(creations).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The video goes out as a content Uri under the app's provider authority, and its last
        // segment is the file name.
        assertEquals("time.lapse.videocreate.provider", stream.getAuthority());
        assertEquals("Lapse_2.mp4", stream.getLastPathSegment());
    }

    @Test
    public void checkingRowsStartsSelectionModeWithTheCount() {
        check(0);
        // One checked row starts selection mode: the bar shows the count, and share icons on the
        // other rows are hidden.
        assertEquals(View.VISIBLE, creations.ll_selectall.getVisibility());
        assertEquals("1 selected", creations.tv_delcount.getText().toString());
        assertEquals(View.INVISIBLE, row(1, R.id.image_share).getVisibility());

        // The first press selects both rows (count 2); the second clears them all, which ends
        // selection mode.
        creations.cb_selectall.performClick();
        assertEquals("2 selected", creations.tv_delcount.getText().toString());
        creations.cb_selectall.performClick();
        assertEquals(View.GONE, creations.ll_selectall.getVisibility());

        // Checking and then unchecking the same row leaves nothing selected, so the bar goes and
        // the share icon comes back.
        check(1);
        check(1);
        assertEquals(View.GONE, creations.ll_selectall.getVisibility());
        assertEquals(View.VISIBLE, row(1, R.id.image_share).getVisibility());
    }

    @Test
    public void deleteRemovesTheCheckedLapsesAndHomeFollows() {
        check(0);
        // Row 0 is the newest, so this deletes Lapse_2.
        deleteChecked();
        assertFalse(newer.exists());
        assertEquals(1, creations.rv_mycreations.getAdapter().getItemCount());
        assertEquals(View.GONE, creations.ll_selectall.getVisibility());
        // waitFor polls until home's first thumbnail points to the remaining lapse.
        TestHost.waitFor(() -> older.getAbsolutePath().equals(home.iv_thumbnail1.getContentDescription()));

        check(0);
        deleteChecked();
        assertFalse(older.exists());
        // Once both lapses are deleted, the empty view shows here and the no-videos view shows on
        // home.
        assertEquals(View.VISIBLE, creations.ll_empty.getVisibility());
        TestHost.waitFor(() -> home.ll_novideos.getVisibility() == View.VISIBLE);
    }

    @Test
    public void thePreviewPlaysANewLapseAndHomeListsIt() {
        File lapse = MainActivityTest.saveLapse("Lapse_9.mp4", 0, true);
        Intent intent = new Intent(TestHost.app(), PreviewActivity.class).putExtra("videourl", lapse.getAbsolutePath()).putExtra("isfrommain", false);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();

        // A lapse saved while home is open must become home's first thumbnail.
        TestHost.waitFor(() -> lapse.getAbsolutePath().equals(home.iv_thumbnail1.getContentDescription()));
        // The saved lapse is expected to be 3000 ms long, and the preview starts playing on open.
        assertEquals(3000, preview.exoPlayer.getDuration());
        assertTrue(preview.exoPlayer.getPlayWhenReady());
        preview.iv_play.performClick();
        assertFalse(preview.exoPlayer.getPlayWhenReady());
        preview.iv_play.performClick();
        // Idling 4 s runs past the 3 s length, so playback must stop with playWhenReady false and
        // the position back at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(preview.exoPlayer.getPlayWhenReady());
        assertEquals(0, preview.exoPlayer.getCurrentPosition());
    }
}
