/*
 * Lists sounds on the device, each with a play/pause control and a use control, and forwards both
 * taps to an OnSoundSelection listener. Display state lives in the SoundModel objects themselves.
 * updateDeviceList sets which sound is selected, updateDeviceListButton sets which is playing, and
 * onBindViewHolder reads those flags to pick the text colour and the play or pause icon. Both
 * update methods and both click handlers end with notifyDataSetChanged, so every row is rebound
 * from the current flags.
 */
package time.lapse.videocreate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import time.lapse.videocreate.R;
import time.lapse.videocreate.interfaces.OnSoundSelection;
import time.lapse.videocreate.model.SoundModel;

public class DeviceSoundListAdapter extends RecyclerView.Adapter<DeviceSoundListAdapter.ViewHolder> {
    private Context context;
    /**
     * Kept by reference, so flag changes made here are seen through the caller's list as well.
     */
    private ArrayList<SoundModel> soundList;
    private OnSoundSelection onSoundSelection;


    public DeviceSoundListAdapter(Context context, ArrayList<SoundModel> soundList, OnSoundSelection onSoundSelection) {
        this.context = context;
        this.soundList = soundList;
        this.onSoundSelection = onSoundSelection;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.adapter_device_sounds, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Names match ignoring case. Given "Rain", a sound named "rain" becomes selected and every
     * other sound is cleared. If nothing matches, no sound stays selected, and sounds with
     * duplicate names would all be selected.
     */
    public void updateDeviceList(String soundName) {
        /*add select effect*/
        for (int i = 0; i < soundList.size(); i++) {
            if (soundList.get(i).getSound_name().equalsIgnoreCase(soundName)) {
                soundList.get(i).setSelected(true);
            } else {
                soundList.get(i).setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Sets the matching sound's playing flag to ispause and clears it on all others, so passing
     * false leaves no row with the pause icon.
     */
    public void updateDeviceListButton(String soundName, boolean ispause) {
        for (int i = 0; i < soundList.size(); i++) {
            if (soundList.get(i).getSound_name().equalsIgnoreCase(soundName)) {
                soundList.get(i).setPlaying(ispause);
            } else {
                soundList.get(i).setPlaying(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.txt_sound_name.setText(soundList.get(position).getSound_name());
        // The chosen sound's name is shown in the accent colour.
        holder.txt_sound_name.setTextColor(context.getResources().getColor(soundList.get(position).isSelected() ? R.color.colorAccent : R.color.black));

        if (soundList.get(position).isPlaying()) {
            holder.img_play_pause.setImageResource(R.drawable.ic_pause_music);
        } else {
            holder.img_play_pause.setImageResource(R.drawable.ic_play_music);
        }

        // The handler changes no flag itself; the refresh afterwards redraws rows with whatever
        // the listener changed, such as a selection made through updateDeviceList.
        holder.ll_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSoundSelection != null) {
                    onSoundSelection.onSoundSelect(soundList.get(position), false);
                }
                notifyDataSetChanged();
            }
        });


        holder.ll_play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSoundSelection != null) {
                    // The row position is passed too, so the listener can tell which row was
                    // toggled; the refresh then shows the icon matching the listener's updated
                    // playing flags.
                    onSoundSelection.onPlaySelect(soundList.get(position), position);
                }
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return soundList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout ll_play_pause, ll_use;

        private ImageView img_play_pause;
        private TextView txt_sound_name;

        public ViewHolder(View view) {
            super(view);
            ll_play_pause = view.findViewById(R.id.ll_play_pause);
            img_play_pause = view.findViewById(R.id.img_play_pause);
            ll_use = view.findViewById(R.id.ll_use);
            txt_sound_name = view.findViewById(R.id.txt_sound_name);
            // A TextView runs a marquee only while selected, so this lets a long name scroll when
            // the layout uses marquee ellipsizing.
            txt_sound_name.setSelected(true);
        }
    }
}
