package time.lapse.videocreate.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Finds the file behind a Uri that a picker returned: a file Uri, a MediaStore item (as
 * ACTION_PICK returns it), or a document of the external storage or media providers (as
 * ACTION_OPEN_DOCUMENT returns it).
 */
public class RealPathUtil {

    /**
     * Returns the file path, or null when the Uri has none or can't be read.
     */
    public static String getRealPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        if (uri.getPathSegments().contains("document")) {
            // A document id is "<volume or type>:<rest>", for example "primary:DCIM/a.jpg" or
            // "image:42".
            String[] id = DocumentsContract.getDocumentId(uri).split(":", 2);
            if (id.length < 2) {
                return null;
            }
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                return "primary".equalsIgnoreCase(id[0]) ? Environment.getExternalStorageDirectory() + "/" + id[1] : null;
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                Uri collection;
                if ("image".equals(id[0])) {
                    collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(id[0])) {
                    collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(id[0])) {
                    collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                return getDataColumn(context, ContentUris.withAppendedId(collection, Long.parseLong(id[1])));
            }
            return null;
        }
        return getDataColumn(context, uri);
    }

    /**
     * Reads the DATA column of the Uri's first row; null when there is no row or no such column.
     */
    private static String getDataColumn(Context context, Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }
}
