package time.lapse.videocreate;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What a phone gives the app and Robolectric does not: a MediaStore, media files with their
 * metadata, granted permissions, and time for the app's background work.
 */
public final class TestHost {
    private TestHost() {
    }

    /**
     * The phone's shared storage volume, where the app's media folder lives. Each test gets new
     * folders, so the FileProvider's roots, which it keeps for the life of the process, are
     * forgotten too.
     */
    public static void storage() {
        ShadowEnvironment.addExternalDir("storage");
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantAll() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
    }

    /** Runs the main looper (moving its clock on) until the condition holds, for up to a minute. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The phone an editor runs on: storage, permissions, media players, and one song on the
     * device, "song", that the MediaStore lists.
     */
    public static void editorPhone() throws Exception {
        storage();
        grantAll();
        playableSounds();
        File song = externalFile("Music/song.mp3");
        song.createNewFile();
        MediaStoreStandIn.install().add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song, 2000);
    }

    /** A private field of the app's, read as a phone's debugger would. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static File externalFile(String relativePath) {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        return file;
    }

    /** Runs the machine's ffmpeg, as a phone's camera or another app would make a file. */
    public static void ffmpeg(String... arguments) {
        String[] command = new String[arguments.length + 4];
        command[0] = "ffmpeg";
        command[1] = "-loglevel";
        command[2] = "error";
        command[3] = "-y";
        System.arraycopy(arguments, 0, command, 4, arguments.length);
        try {
            Process process = new ProcessBuilder(command).inheritIO().start();
            if (process.waitFor() != 0) {
                throw new AssertionError("ffmpeg failed");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A small real video (64x48, 5 fps, with a tone unless silent) and the metadata a phone reads from it. */
    public static File makeVideo(File file, int seconds, boolean withAudio) {
        if (withAudio) {
            ffmpeg("-f", "lavfi", "-i", "testsrc=size=64x48:rate=5:duration=" + seconds, "-f", "lavfi", "-i",
                    "sine=duration=" + seconds, "-shortest", "-pix_fmt", "yuv420p", file.getAbsolutePath());
        } else {
            ffmpeg("-f", "lavfi", "-i", "testsrc=size=64x48:rate=5:duration=" + seconds, "-pix_fmt", "yuv420p", file.getAbsolutePath());
        }
        describeVideo(file.getAbsolutePath(), seconds * 1000L, 64, 48, withAudio);
        return file;
    }

    public static void describeVideo(String path, long durationMs, int width, int height, boolean withAudio) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        if (withAudio) {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        }
    }

    /** A one-colour JPEG photo. */
    public static File makePhoto(File file, String colour, int width, int height) {
        file.getParentFile().mkdirs();
        ffmpeg("-f", "lavfi", "-i", "color=c=" + colour + ":s=" + width + "x" + height, "-frames:v", "1", file.getAbsolutePath());
        return file;
    }

    /** Every media player the app made since playableSounds. */
    public static final List<MediaPlayer> players = new ArrayList<>();

    /**
     * A phone's media players: every sound plays for two seconds, and a call in the wrong state
     * reports an error instead of going through.
     */
    public static void playableSounds() {
        players.clear();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
    }

    /** What ffprobe reads from a real file, for example probe(file, "format=duration"). */
    public static String probe(File file, String entries) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0",
                    file.getAbsolutePath()).start();
            String out = new String(process.getInputStream().readAllBytes()).trim();
            process.waitFor();
            return out;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The red, green and blue of the middle pixel of a video's first frame, as ffmpeg decodes it. */
    public static int[] centrePixel(File video) {
        try {
            Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-i", video.getAbsolutePath(), "-frames:v", "1",
                    "-vf", "crop=1:1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
            byte[] rgb = process.getInputStream().readAllBytes();
            process.waitFor();
            return new int[]{rgb[0] & 0xff, rgb[1] & 0xff, rgb[2] & 0xff};
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The MediaStore: a provider for the "media" authority whose images, video and audio tables
     * point at files the test wrote.
     */
    public static class MediaStoreStandIn extends ContentProvider {
        private SQLiteDatabase db;
        /** Every cursor handed out, so that a test can see the app close them. */
        public final List<Cursor> cursors = new ArrayList<>();

        public static MediaStoreStandIn install() {
            return Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        }

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            for (String table : new String[]{"images", "video", "audio"}) {
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT,"
                        + " bucket_display_name TEXT, datetaken INTEGER, duration INTEGER)");
            }
            return true;
        }

        /** Adds a row for a file; the bucket is its folder. Returns the row's content Uri. */
        public Uri add(Uri collection, File file, Integer durationMs) {
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("bucket_id", String.valueOf(file.getParent().hashCode()));
            values.put("bucket_display_name", file.getParentFile().getName());
            values.put("datetaken", file.lastModified());
            values.put("duration", durationMs);
            return insert(collection, values);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor;
            if (uri.getPathSegments().size() > 3) {
                cursor = db.query(uri.getPathSegments().get(1), projection, "_id = ?", new String[]{uri.getLastPathSegment()}, null, null, null);
            } else {
                cursor = db.query(uri.getPathSegments().get(1), projection, selection, selectionArgs, null, null, sortOrder);
            }
            cursors.add(cursor);
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(db.insert(uri.getPathSegments().get(1), null, values)));
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
