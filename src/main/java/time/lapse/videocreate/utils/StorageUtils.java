package time.lapse.videocreate.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's folder in its external media directory, where the lapses are saved and listed.
 */
public class StorageUtils {
    private Context context;

    public StorageUtils(Context context) {
        this.context = context;
    }

    /**
     * Returns the folder with this name in the first external media directory, created when
     * missing.
     */
    public File getCreateStorageDirectoryPath(String name) {
        File folder = new File(context.getExternalMediaDirs()[0], name);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }
}
