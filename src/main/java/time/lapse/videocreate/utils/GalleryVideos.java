/*
 * Queries MediaStore for photos and videos whose file path lies under a given folder, reading the
 * cursor row by row into PhotoModel paths or into VideoModel content Uris with durations. Both
 * lists are ordered by date taken, newest first, and come back empty when the query returns no
 * cursor.
 */
package time.lapse.videocreate.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's photos and videos under a folder from MediaStore, newest first.
 */
public class GalleryVideos {

    public static List<PhotoModel> getAllImagePaths(Context context, String folder) {
        List<PhotoModel> photos = new ArrayList<>();
        String[] projection = {MediaStore.MediaColumns.DATA};
        // The LIKE pattern folder + "/%" also matches files in subfolders, for example
        // /DCIM/Camera/a.jpg for the folder /DCIM.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.MediaColumns.DATA + " LIKE ?", new String[]{folder + "/%"},
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                photos.add(new PhotoModel(cursor.getString(0)));
            }
            cursor.close();
        }
        return photos;
    }

    /**
     * Only videos at least minMillis long are listed; a video whose length is unknown is left out.
     */
    public List<VideoModel> getAllVideoPath(Context context, String folder, int minMillis) {
        List<VideoModel> videos = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DURATION};
        // The duration filter runs in the query itself, so a row with a null duration fails the
        // comparison and is left out.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.MediaColumns.DATA + " LIKE ? AND " + MediaStore.Video.Media.DURATION + " >= ?",
                new String[]{folder + "/%", String.valueOf(minMillis)},
                MediaStore.Video.Media.DATE_TAKEN + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Each row's id is appended to the video collection Uri to give a content Uri; the
                // file path itself is never read.
                videos.add(new VideoModel(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)),
                        cursor.getInt(1)));
            }
            cursor.close();
        }
        return videos;
    }
}
