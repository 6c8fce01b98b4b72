/*
 * Single callback that hands over the size option a user picked.
 */
package time.lapse.videocreate.interfaces;

import time.lapse.videocreate.model.SizeModel;

public interface onSizeSelection {
    public void onSizeSelect(SizeModel sizeModel);
}
