package time.lapse.videocreate.utils;

import android.net.Uri;

/**
 * One device video: its MediaStore content Uri and its length in ms.
 */
public class VideoModel {
    private Uri uri;
    private int duration;

    public VideoModel(Uri uri, int duration) {
        this.uri = uri;
        this.duration = duration;
    }

    public Uri getUri() {
        return uri;
    }

    public int getDuration() {
        return duration;
    }
}
