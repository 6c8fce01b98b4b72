/*
 * Exercises three UI pieces on a Robolectric activity with native graphics: the folder list
 * fragment with its albums, Glide4Engine's image and GIF loading, and LattestMyCreationAdapter's
 * row of videos. setUp gives each test fresh storage, a hosting FragmentActivity and a real 32x32
 * red photo made by ffmpeg. Image loads finish asynchronously and are awaited with
 * TestHost.waitFor, and clicks are read back through listeners that write into one-element arrays.
 */
package time.lapse.videocreate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.AllAlbum;
import com.zhihu.matisse.internal.ui.FolderListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import time.lapse.videocreate.adapter.LattestMyCreationAdapter;
import time.lapse.videocreate.ui.MainActivity;

/** The parts the first commit offers to callers, each used as a caller would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PartsTest {
    /**
     * Kept so the first test can save the host's instance state and rebuild the screen from it.
     */
    ActivityController<FragmentActivity> hostController;
    FragmentActivity host;
    File redPhoto;

    @Before
    public void setUp() {
        // Storage comes first so that the photo below is written into this test's new folders.
        TestHost.storage();
        hostController = Robolectric.buildActivity(FragmentActivity.class).setup();
        host = hostController.get();
        redPhoto = TestHost.makePhoto(TestHost.externalFile("DCIM/Camera/red.png"), "red", 32, 32);
    }

    /** The red photo's pixels, not the grey placeholder's. */
    private static boolean isRedBitmap(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) {
            return false;
        }
        // A single pixel inside the 32x32 photo decides; the loose bounds leave room for small
        // colour shifts from encoding.
        int pixel = ((BitmapDrawable) drawable).getBitmap().getPixel(1, 1);
        return Color.red(pixel) > 200 && Color.green(pixel) < 50;
    }

    private static AllAlbum album(String name, Album album) {
        AllAlbum row = new AllAlbum();
        row.setAlbum_name(name);
        row.setAlbum(album);
        return row;
    }

    @Test
    public void theFolderListShowsAlbumsAndReportsTheTappedOne() {
        // The folder list draws its covers through SelectionSpec's shared singleton, so the engine
        // is set there before the fragment is built.
        SelectionSpec.getInstance().imageEngine = new Glide4Engine();
        AllAlbum camera = album("Camera", new Album(Uri.fromFile(redPhoto), 12));
        AllAlbum shots = album("Screenshots", new Album(Uri.fromFile(redPhoto), 3));
        FolderListFragment fragment = FolderListFragment.newInstance(camera.getAlbum(), new ArrayList<>(Arrays.asList(camera, shots)));
        Album[] tapped = new Album[1];
        // The listener stores into an array because a lambda can only capture effectively final
        // variables.
        fragment.onAlbumClick(album -> tapped[0] = album);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling the main looper lets the RecyclerView lay out, so its view holders can be found.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = fragment.getView().findViewById(R.id.rv_folderlist);
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals("Screenshots", ((TextView) second.itemView.findViewById(R.id.album_name)).getText().toString());
        // The count text comes from the second album's count of 3.
        assertEquals("3", ((TextView) second.itemView.findViewById(R.id.album_media_count)).getText().toString());
        ImageView cover = second.itemView.findViewById(R.id.album_cover);
        // Glide decodes off the main thread, so the cover is polled until the red bitmap arrives.
        TestHost.waitFor(() -> isRedBitmap(cover.getDrawable()));

        second.itemView.performClick();
        assertSame(shots.getAlbum(), tapped[0]);

        // The system kills the process in the background and restores the screen: no list in memory.
        Bundle saved = new Bundle();
        hostController.saveInstanceState(saved);
        // With the static list cleared, the restored fragment has only the saved Bundle to build
        // from, and the test expects it to show zero rows.
        FolderListFragment.arl_AlbumList_frg = null;
        FragmentActivity restored = Robolectric.buildActivity(FragmentActivity.class).setup(saved).get();
        // get(0) picks the fragment that the restored activity recreated from the Bundle.
        RecyclerView empty = restored.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_folderlist);
        assertEquals(0, empty.getAdapter().getItemCount());
    }

    @Test
    public void glideLoadsThumbnailsImagesAndGifs() throws Exception {
        File gif = TestHost.externalFile("DCIM/anim.gif");
        // A 16x16 GIF at 5 fps for 0.4 s, which gives the 2 frames asserted below.
        TestHost.ffmpeg("-f", "lavfi", "-i", "testsrc=size=16x16:rate=5:duration=0.4", gif.getAbsolutePath());
        Glide4Engine engine = new Glide4Engine();
        ImageView thumbnail = new ImageView(host), image = new ImageView(host), gifThumbnail = new ImageView(host), animated = new ImageView(host);

        // The thumbnail size of 20 is what the width assertion below checks.
        engine.loadThumbnail(host, 20, null, thumbnail, Uri.fromFile(redPhoto));
        engine.loadImage(host, 64, 64, image, Uri.fromFile(redPhoto));
        engine.loadGifThumbnail(host, 20, null, gifThumbnail, Uri.fromFile(gif));
        engine.loadGifImage(host, 64, 64, animated, Uri.fromFile(gif));

        // The GIF thumbnail is expected as a still BitmapDrawable, while the full GIF load is
        // expected as an animated GifDrawable.
        TestHost.waitFor(() -> isRedBitmap(thumbnail.getDrawable()) && isRedBitmap(image.getDrawable())
                && gifThumbnail.getDrawable() instanceof BitmapDrawable && animated.getDrawable() instanceof GifDrawable);
        assertEquals(20, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        assertEquals(2, ((GifDrawable) animated.getDrawable()).getFrameCount());
        assertTrue(engine.supportAnimatedGif());
    }

    @Test
    public void theLatestCreationsListReportsTheTappedVideo() {
        // The static display width is set before any row is bound; the 90-pixel thumbnail width
        // asserted below is expected for this 300-pixel screen.
        MainActivity.displayMetrics.widthPixels = 300;
        ArrayList<String> videos = new ArrayList<>(Arrays.asList("/lapses/Lapse_1.mp4", "/lapses/Lapse_2.mp4"));
        LattestMyCreationAdapter adapter = new LattestMyCreationAdapter(videos);
        String[] tapped = new String[1];
        adapter.setOnVideoClickListner(path -> tapped[0] = path);
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        // Making the list the content view attaches it to a window, so the looper idle below lays
        // out its rows.
        host.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals(90, second.itemView.findViewById(R.id.cv_thumbnail).getLayoutParams().width);
        // The paths do not exist on disk, and the test only requires that some drawable is set.
        assertTrue(((ImageView) second.itemView.findViewById(R.id.image_thumbnail)).getDrawable() != null);
        // Tapping the row at position 1 must report the second path.
        second.itemView.performClick();
        assertEquals("/lapses/Lapse_2.mp4", tapped[0]);
    }
}
