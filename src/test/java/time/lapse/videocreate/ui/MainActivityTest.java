/*
 * Drives the home screen under Robolectric through its list of recent saved lapses, the camera and
 * editor launches, the create dialog, the overflow menu, the bundled privacy page and the native
 * ad placeholder. Saved lapses are empty files in the app's TimeLapse storage folder, backdated
 * and optionally given a readable length through the test host. openHome waits for the background
 * load to finish before any assertion. Storage permission is granted per test, so tests that skip
 * grantAll cover the refused path. Results from the camera, permission screen and pickers are fed
 * back through Robolectric shadows and judged by the toasts and intents that follow.
 */
package time.lapse.videocreate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.nabinbhandari.android.permissions.PermissionsActivity;
import com.zhihu.matisse.Matisse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import time.lapse.videocreate.R;
import time.lapse.videocreate.TestHost;
import time.lapse.videocreate.utils.Constants;
import time.lapse.videocreate.utils.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Only storage is prepared here; permissions stay ungranted unless a test calls grantAll.
        TestHost.storage();
    }

    /**
     * The folder the home screen scans for saved lapses, and where a recorded video is expected to
     * land.
     */
    static File appFolder() {
        return new StorageUtils(TestHost.app()).getCreateStorageDirectoryPath("TimeLapse");
    }

    /** A saved lapse, modified minutesAgo; a readable one has a length a phone can read. */
    static File saveLapse(String name, int minutesAgo, boolean readable) {
        File file = new File(appFolder(), name);
        try {
            // Wrapped so the helper needs no throws clause; a failure still fails the test.
            file.createNewFile();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        file.setLastModified(System.currentTimeMillis() - minutesAgo * 60000L);
        if (readable) {
            TestHost.describeVideo(file.getAbsolutePath(), 3000, 64, 48, false);
        }
        return file;
    }

    static MainActivity openHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Loading finishes asynchronously, and the progress bar going away marks its end, so list
        // assertions do not race the load.
        TestHost.waitFor(() -> home.pb_loadingvideos.getVisibility() != View.VISIBLE);
        return home;
    }

    @Test
    public void opensWithTheNoVideosViewWhenNothingIsSaved() {
        TestHost.grantAll();
        MainActivity home = openHome();
        assertEquals(View.VISIBLE, home.ll_novideos.getVisibility());
        assertEquals(View.GONE, home.ll_thumbnail.getVisibility());
    }

    @Test
    public void listsTheThreeNewestLapsesWhoseLengthReads() {
        TestHost.grantAll();
        // Worked case: by age the mp4 files run 5, 4, 3, 2, 1, newest first; Lapse_4 and notes.txt
        // have no readable length, so the three shown are 5, 3 and 2, and Lapse_1, as the fourth
        // readable one, is left out.
        saveLapse("Lapse_1.mp4", 50, true);
        File second = saveLapse("Lapse_2.mp4", 40, true);
        File third = saveLapse("Lapse_3.mp4", 30, true);
        saveLapse("Lapse_4.mp4", 20, false);
        File newest = saveLapse("Lapse_5.mp4", 10, true);
        saveLapse("notes.txt", 5, false);

        MainActivity home = openHome();

        assertEquals(View.VISIBLE, home.ll_thumbnail.getVisibility());
        // Each thumbnail carries its file path as its content description, which is how these
        // tests identify it.
        assertEquals(newest.getAbsolutePath(), home.iv_thumbnail1.getContentDescription());
        assertEquals(third.getAbsolutePath(), home.iv_thumbnail2.getContentDescription());
        assertEquals(second.getAbsolutePath(), home.iv_thumbnail3.getContentDescription());
    }

    @Test
    public void withoutStoragePermissionShowsNoVideos() {
        // No grantAll here, so the saved file must not be listed.
        saveLapse("Lapse_1.mp4", 10, true);
        MainActivity home = openHome();
        assertEquals(View.VISIBLE, home.ll_novideos.getVisibility());
    }

    @Test
    public void theInAppBroadcastRefreshesTheList() {
        TestHost.grantAll();
        MainActivity home = openHome();
        File lapse = saveLapse("Lapse_7.mp4", 1, true);

        // The broadcast is addressed to the app's own package; a file saved after the first load
        // only appears once the broadcast arrives.
        home.sendBroadcast(new Intent(Constants.UpdateHomeVideos).setPackage(home.getPackageName()));
        TestHost.waitFor(() -> home.ll_thumbnail.getVisibility() == View.VISIBLE);

        assertEquals(lapse.getAbsolutePath(), home.iv_thumbnail1.getContentDescription());
        // With a single lapse, the second card keeps its place in the layout but is made
        // invisible.
        assertEquals(View.INVISIBLE, home.cv_thumbnail2.getVisibility());
    }

    @Test
    public void tappingAThumbnailOpensItsVideo() {
        TestHost.grantAll();
        File lapse = saveLapse("Lapse_1.mp4", 1, true);
        MainActivity home = openHome();

        home.iv_thumbnail1.performClick();

        Intent preview = shadowOf(home).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(lapse.getAbsolutePath(), preview.getStringExtra("videourl"));
    }

    @Test
    public void recordHandsTheCameraAFileAndOpensTheEditorWithIt() throws Exception {
        TestHost.grantAll();
        MainActivity home = openHome();

        home.RecordVideo(null);
        // The camera gets a content URI from the app's provider whose last segment names a new
        // Lapse_<digits>.mp4 in the app folder.
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("time.lapse.videocreate.provider", output.getAuthority());
        File recorded = new File(appFolder(), output.getLastPathSegment());
        assertTrue(recorded.getName().matches("Lapse_\\d+\\.mp4"));

        // Creating the file stands for the camera's recording; the result data is empty, so the
        // activity must rely on the path it chose before launching the camera.
        assertTrue(recorded.createNewFile());
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, new Intent());

        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoLapseEditingActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(recorded.getAbsolutePath(), editor.getStringExtra(MainActivity.s_PassedArgument));
        // The editor is also told that the video came from the camera.
        assertTrue(editor.getBooleanExtra(MainActivity.CameraPassedArgument, false));
    }

    @Test
    public void aCameraResultWithoutAFileOpensNoEditor() {
        TestHost.grantAll();
        MainActivity home = openHome();
        home.RecordVideo(null);
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        // Clears the camera launch so that only an editor start could be seen; no file was
        // written, so none is expected.
        shadowOf(home).clearNextStartedActivities();

        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, new Intent());

        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aRefusedCameraPermissionOpensNoCamera() {
        MainActivity home = openHome();
        home.RecordVideo(null);
        // Without camera permission, the permissions library's activity is started instead of the
        // camera.
        Intent ask = shadowOf(home).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), ask.getComponent().getClassName());

        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        String[] asked = ask.getStringArrayExtra("permissions");
        // Request code 1 with the first asked permission denied; the permissions activity shows
        // the denial toast and finishes.
        permissions.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});

        assertEquals("Permission Denied.", ShadowToast.getTextOfLatestToast());
        assertTrue(permissions.isFinishing());
        // Drains every recorded start and checks that none is a capture intent.
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertNotEquals(MediaStore.ACTION_VIDEO_CAPTURE, next.getAction());
        }
    }

    @Test
    public void createAsksPhotosOrVideosAndCloses() {
        TestHost.grantAll();
        // Built without openHome, so the dialog is used without waiting for the list load.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();

        home.openGallary(null);
        Dialog choice = ShadowDialog.getLatestDialog();
        // galleryvid leads to the photo picker and cameravid to the video picker, each started for
        // a result, and either choice dismisses the dialog.
        choice.findViewById(R.id.galleryvid).performClick();
        assertEquals(ChoosePhotoActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertFalse(choice.isShowing());

        controller.pause().resume();
        home.openGallary(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.cameravid).performClick();
        Intent videos = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ChooseVideoActivity.class.getName(), videos.getComponent().getClassName());
        // A picked file whose length can't be read is refused with a message, not a crash.
        File unreadable = saveLapse("clip.mp4", 1, false);
        shadowOf(home).clearNextStartedActivities();
        // The video picker's result is read from the Matisse selection path extra.
        shadowOf(home).receiveResult(videos, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                Matisse.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(Arrays.asList(unreadable.getAbsolutePath()))));
        assertEquals("The File is not exist or corrupted!, please try with another file!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        controller.pause().resume();
        shadowOf(home).clearNextStartedActivities();
        home.openGallary(null);
        Dialog closed = ShadowDialog.getLatestDialog();
        // The close icon only dismisses the dialog and starts nothing.
        closed.findViewById(R.id.iv_close).performClick();
        assertFalse(closed.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void myCreationsOpensTheList() {
        TestHost.grantAll();
        MainActivity home = openHome();
        home.myCreations(null);
        assertEquals(MyCreationsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreSharesRatesAndShowsThePolicy() {
        MainActivity home = openHome();
        // The popup's listener is taken from the shadow so menu items can be fired directly.
        home.showMore(home.iv_more);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        PopupMenu.OnMenuItemClickListener click = shadowOf(menu).getOnMenuItemClickListener();

        click.onMenuItemClick(menu.getMenu().findItem(R.id.menu_share));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the store details query for this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=time.lapse.videocreate"));

        click.onMenuItemClick(menu.getMenu().findItem(R.id.menu_rate));
        Dialog rate = ShadowDialog.getLatestDialog();
        // Rate now opens the store listing for this package and dismisses the dialog; cancel only
        // dismisses and starts nothing.
        rate.findViewById(R.id.tv_ratenow).performClick();
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=time.lapse.videocreate"), shadowOf(home).getNextStartedActivity().getData());
        assertFalse(rate.isShowing());
        click.onMenuItemClick(menu.getMenu().findItem(R.id.menu_rate));
        Dialog cancelled = ShadowDialog.getLatestDialog();
        cancelled.findViewById(R.id.tv_cancel).performClick();
        assertFalse(cancelled.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        click.onMenuItemClick(menu.getMenu().findItem(R.id.menu_privacy));
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePrivacyPolicyPageShipsWithTheApp() throws Exception {
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView web = policy.findViewById(R.id.privacypolicyweb);
        // The policy page is loaded from a bundled asset, so it needs no network.
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream page = policy.getAssets().open("privacy_policy.html")) {
            assertTrue(new String(page.readAllBytes()).contains("Privacy Policy"));
        }
    }

    @Test
    public void theNativeAdFindsNoFillSoTheShimmerStopsAndHides() {
        MainActivity home = openHome();
        ShimmerFrameLayout shimmer = home.findViewById(R.id.shimmer_view_container);
        // The ad request ends without an ad in the test run, after which the shimmer placeholder
        // is hidden and its animation stopped.
        TestHost.waitFor(() -> shimmer.getVisibility() == View.INVISIBLE);
        assertFalse(shimmer.isAnimationStarted());
    }
}
