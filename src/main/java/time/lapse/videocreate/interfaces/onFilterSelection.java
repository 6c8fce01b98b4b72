/*
 * Single callback that hands over the filter a user picked.
 */
package time.lapse.videocreate.interfaces;

import time.lapse.videocreate.model.FilterModel;

public interface onFilterSelection {
    public void onFilterSelect(FilterModel filterModel);

}
