package time.lapse.videocreate.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes photos at a reduced size, so many of them fit in memory at once.
 */
public class ImageUtils {
    /**
     * Neither side of a decoded photo is kept above this many pixels.
     */
    private static final int MAX_SIDE = 1280;
    private static ImageUtils instance;

    public static synchronized ImageUtils getInstant() {
        if (instance == null) {
            instance = new ImageUtils();
        }
        return instance;
    }

    /**
     * Decodes with the smallest power-of-two sample size that brings the longer side to at most
     * MAX_SIDE. For example, a 4000x3000 photo is read at a quarter, as 1000x750. Null when the
     * file can't be decoded.
     */
    public Bitmap getCompressedBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
