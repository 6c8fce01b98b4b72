/*
 * Shows a list of sounds in a RecyclerView, one row per SoundModel in the list passed to the
 * constructor, which the adapter holds and whose selected flags it changes in place. Each row's
 * look comes from the model's selected flag: selected rows are tinted with the accent color, and
 * the first row gets a different icon from the rest. A tap on a row hands its SoundModel to the
 * OnSoundSelection callback and redraws the list. Moving the highlight is done separately by
 * updateList, which sets the flag on rows matching a name and clears it on all others.
 */
package time.lapse.videocreate.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import time.lapse.videocreate.R;
import time.lapse.videocreate.interfaces.OnSoundSelection;
import time.lapse.videocreate.model.SoundModel;

public class SoundListAdapter extends RecyclerView.Adapter<SoundListAdapter.ViewHolder> {

    private Context context;
    private ArrayList<SoundModel> soundList;
    private OnSoundSelection onSoundSelection;


    public SoundListAdapter(Context context, ArrayList<SoundModel> soundList, OnSoundSelection onSoundSelection) {
        this.context = context;
        this.soundList = soundList;
        this.onSoundSelection = onSoundSelection;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_sound_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Marks every row whose name equals sound_name, ignoring case, as selected and clears the flag
     * on all the others. Duplicate names all end up selected, and a name with no match leaves none
     * selected. A null sound_name matches nothing, because equalsIgnoreCase returns false for
     * null. Every row is then redrawn so the old highlight disappears.
     */
    public void updateList(String sound_name) {
        for (int i = 0; i < soundList.size(); i++) {
            if (soundList.get(i).getSound_name().equalsIgnoreCase(sound_name)) {
                soundList.get(i).setSelected(true);
            } else {
                soundList.get(i).setSelected(false);
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(SoundListAdapter.ViewHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        return soundList.size();
    }



    boolean isSelectionEnable=true;
    /**
     * Stores the flag and redraws every row.
     */
    public void setSelectionEnable(boolean selectionEnable){
        isSelectionEnable=selectionEnable;
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout fl_sound;
        private FrameLayout fl_chal;
        private LinearLayout ll_inner;
        private TextView txt_sound_name;
        private ImageView img_imgs;

        public ViewHolder(View itemView) {
            super(itemView);

            fl_sound = itemView.findViewById(R.id.fl_sound);
            fl_chal = itemView.findViewById(R.id.fl_chal);
            ll_inner = itemView.findViewById(R.id.ll_inner);
            txt_sound_name = itemView.findViewById(R.id.txt_sound_name);
            img_imgs = itemView.findViewById(R.id.img_imgs);

        }

        /**
         * Binds the row at position; holders are reused across positions, so the branches below
         * set the tints and text color again on every bind instead of relying on what an earlier
         * bind left behind.
         */
        public void setData(int position) {

            Log.e("TAG", "setData: " + soundList.get(position).getSound_name());

            txt_sound_name.setText(soundList.get(position).getSound_name());
            // The icon depends only on position and not on the model: row 0 gets ic_nones and
            // every other row gets ic_musics.
            if (position==0){
                img_imgs.setImageResource(R.drawable.ic_nones);
            }else {
                img_imgs.setImageResource(R.drawable.ic_musics);
            }

            // A selected row tints fl_sound, ll_inner and the text with colorAccent; an unselected
            // row uses bg_color and color_gray instead. SRC_ATOP recolors the background
            // drawable's opaque pixels and keeps its shape.
            if (soundList.get(position).isSelected()) {
                fl_sound.setVisibility(View.VISIBLE);
                fl_sound.getBackground().setColorFilter(context.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
                fl_chal.getBackground().setColorFilter(context.getResources().getColor(R.color.bg_color), PorterDuff.Mode.SRC_ATOP);
                ll_inner.getBackground().setColorFilter(context.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
                txt_sound_name.setTextColor(context.getResources().getColor(R.color.colorAccent));

            } else {
                fl_sound.getBackground().setColorFilter(context.getResources().getColor(R.color.bg_color), PorterDuff.Mode.SRC_ATOP);
                ll_inner.getBackground().setColorFilter(context.getResources().getColor(R.color.color_gray), PorterDuff.Mode.SRC_ATOP);
                fl_chal.getBackground().setColorFilter(context.getResources().getColor(R.color.bg_color), PorterDuff.Mode.SRC_ATOP);
                txt_sound_name.setTextColor(context.getResources().getColor(R.color.color_gray));
            }

            // The listener captures this bind's position. The tap redraws the list, so the row is
            // rebound and gets a fresh listener for its current position.
            fl_sound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    if (onSoundSelection != null) {
                        // The second argument is true on every tap. The tap sets no selected flag
                        // itself, so the highlight moves only when updateList is called.
                        onSoundSelection.onSoundSelect(soundList.get(position),true);
                    }
                    notifyDataSetChanged();
                }
            });

        }
    }
}
