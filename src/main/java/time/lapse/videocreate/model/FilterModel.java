/*
 * Mutable bean for one filter option: a name, a float array, a second identifying string and a
 * selected flag, each with a plain getter and setter.
 */
package time.lapse.videocreate.model;

public class FilterModel {

    private String filter_name;
    /**
     * The array reference is stored and returned as is, so the setter's caller and every getter
     * caller share one array.
     */
    private float[] thumbs;
    private boolean isSelected;
    private String which_filter;


    public String getFilter_name() {
        return filter_name;
    }

    public void setFilter_name(String filter_name) {
        this.filter_name = filter_name;
    }

    public float[] getThumbs() {
        return thumbs;
    }

    public void setThumbs(float[] thumbs) {
        this.thumbs = thumbs;
    }

    public String getWhich_filter() {
        return which_filter;
    }

    public void setWhich_filter(String which_filter) {
        this.which_filter = which_filter;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
