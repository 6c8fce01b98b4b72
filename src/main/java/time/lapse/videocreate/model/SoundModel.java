package time.lapse.videocreate.model;

import android.net.Uri;

/**
 * One sound choice. whichSound is 0 for "None", 1 for a built-in asset and 2 for a device file;
 * isSelected marks the chosen row and isPlaying the row whose preview plays.
 */
public class SoundModel {

    private String sound_name;
    private Uri sound_path;
    private int whichSound;
    private String ori_sound_name;
    private boolean isSelected;
    private boolean isPlaying;

    public String getSound_name() {
        return sound_name;
    }

    public void setSound_name(String sound_name) {
        this.sound_name = sound_name;
    }

    public Uri getSound_path() {
        return sound_path;
    }

    public void setSound_path(Uri sound_path) {
        this.sound_path = sound_path;
    }

    public int getWhichSound() {
        return whichSound;
    }

    public void setWhichSound(int whichSound) {
        this.whichSound = whichSound;
    }

    public String getOri_sound_name() {
        return ori_sound_name;
    }

    public void setOri_sound_name(String ori_sound_name) {
        this.ori_sound_name = ori_sound_name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }
}
