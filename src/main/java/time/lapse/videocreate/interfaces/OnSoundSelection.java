/*
 * Callback reporting a chosen sound and its play state, or a play request by list position.
 */
package time.lapse.videocreate.interfaces;

import time.lapse.videocreate.model.SoundModel;

public interface OnSoundSelection {
    public void onSoundSelect(SoundModel soundModel, boolean isPlaying);
    public void onPlaySelect(SoundModel soundModel, int position);
}
