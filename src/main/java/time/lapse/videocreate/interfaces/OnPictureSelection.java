/*
 * Callback contract through which a photo grid reports selection changes, either as whole lists or
 * as single path additions and removals.
 */
package time.lapse.videocreate.interfaces;

import java.util.ArrayList;

import time.lapse.videocreate.model.SelectedPicturesModel;

public interface OnPictureSelection {
    public void onPictureSelect(ArrayList<SelectedPicturesModel> selectedimg);
    public void onPictureSelectString(ArrayList<String> selectedimg);
    public void onPictureSelectStringAdd(String selectedimg);
    public void onPictureSelectStringRemove(String selectedimg);
}
