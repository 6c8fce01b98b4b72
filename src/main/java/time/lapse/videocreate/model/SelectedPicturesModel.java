/*
 * Mutable bean for one picture entry: its file path, a separate URI string and whether it is
 * selected. Nothing ties the path and URI together, so callers must set both.
 */
package time.lapse.videocreate.model;

public class SelectedPicturesModel {

    private String picture_path;
    private String picture_uri;
    private boolean isSelected;

    public String getPicture_path() {
        return picture_path;
    }

    public void setPicture_path(String picture_path) {
        this.picture_path = picture_path;
    }

    public String getPicture_uri() {
        return picture_uri;
    }

    public void setPicture_uri(String picture_uri) {
        this.picture_uri = picture_uri;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
