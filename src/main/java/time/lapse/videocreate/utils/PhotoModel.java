package time.lapse.videocreate.utils;

/**
 * One device photo, by its file path.
 */
public class PhotoModel {
    private String photopath;

    public PhotoModel(String photopath) {
        this.photopath = photopath;
    }

    public String getPhotopath() {
        return photopath;
    }
}
