/*
 * Shows saved videos in a RecyclerView, each row with a thumbnail, file name, selection checkbox
 * and share button, and keeps a separate list of rows picked for deletion. Checkbox taps add or
 * remove the row's model in that list and report the new state and count to the hosting activity
 * through Recyclerview_operations. selectAll and clearSelections do the same in bulk. Every change
 * rebinds all rows, so the checkbox, highlight and share visibility are recomputed from the
 * selection list each time. The context captured in onCreateViewHolder is cast to both
 * Recyclerview_operations and MyCreationsActivity, so the host must be both.
 */
package time.lapse.videocreate.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import time.lapse.videocreate.R;
import time.lapse.videocreate.model.Model_PreviewDetails;
import time.lapse.videocreate.ui.MyCreationsActivity;

public class MycreationsAdapter extends RecyclerView.Adapter<MycreationsAdapter.VHolder> {

    Context context;
    ArrayList<Model_PreviewDetails> arl_videos;
    /**
     * Rows chosen for deletion. Membership is tested with contains and remove, so it matches
     * through the model's equals. The add below is guarded by contains, so a tap never stores the
     * same model twice.
     */
    ArrayList<Model_PreviewDetails> arl_deletelist=new ArrayList<>();


    public MycreationsAdapter(ArrayList<Model_PreviewDetails> arl_videos) {
        this.arl_videos=arl_videos;
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is set only here, so selectAll and clearSelections need at least one holder
        // to have been created first; before that, context is null and their casts throw.
        this.context=parent.getContext();
        return new VHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_mycreations_singlevideo,parent,false));
    }

    @Override
    public void onBindViewHolder(VHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        return arl_videos.size();
    }


     class VHolder extends RecyclerView.ViewHolder{
        ImageView iv_thumb;
        CheckBox cb_selected;
        TextView tv_name;
        ImageView image_share;
        public VHolder(View itemView) {
            super(itemView);
            iv_thumb=itemView.findViewById(R.id.iv_thumb);
            image_share = itemView.findViewById(R.id.image_share);
            tv_name=itemView.findViewById(R.id.tv_name);
            cb_selected=itemView.findViewById(R.id.cb_selected);
        }

        public void setData(int position) {

            Glide.with(context)
                    .asBitmap()
                    .load(arl_videos.get(position).getVid_Path())
                    .placeholder(context.getResources().getDrawable(R.mipmap.ic_launcher))
                    .centerCrop().into(iv_thumb);

            // Shows only the last path segment, so a path such as a/b/clip.mp4 shows clip.mp4.
            tv_name.setText(new File(arl_videos.get(position).getVid_Path()).getName());

            // The checkbox and background are set in both branches on every bind, because a
            // recycled holder would otherwise keep the previous row's state.
            if(arl_deletelist.contains(arl_videos.get(position)))
            {
                cb_selected.setChecked(true);
                itemView.setBackgroundColor(context.getResources().getColor(R.color.itemselected));
            }
            else {
                cb_selected.setChecked(false);
                itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

            // Sharing is hidden while a selection is active
            if (arl_deletelist.size()>0){
                image_share.setVisibility(View.INVISIBLE);
            }else {
                image_share.setVisibility(View.VISIBLE);
            }

            cb_selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only react to user taps, not to programmatic setChecked during binding
                    if (buttonView.isPressed()){
                        // The item is added or removed first and the size reported after. When the
                        // last item is unchecked, the host receives Del_operations(true), then
                        // Del_size(0), then Del_operations(false) below, so it ends outside
                        // selection mode.
                        if (isChecked) {
                            if (!arl_deletelist.contains(arl_videos.get(position))) {
                                arl_deletelist.add(arl_videos.get(position));
                                ((Recyclerview_operations)context).Del_operations(true);
                                ((Recyclerview_operations)context).Del_size(arl_deletelist.size());
                            }
                        } else {
                            if (arl_deletelist.contains(arl_videos.get(position)))
                            {
                                arl_deletelist.remove(arl_videos.get(position));
                                ((Recyclerview_operations)context).Del_operations(true);
                                ((Recyclerview_operations)context).Del_size(arl_deletelist.size());
                            }
                        }

                        if (arl_deletelist.isEmpty()) {
                            ((Recyclerview_operations) context).Del_operations(false);
                        }

                        // Rebinding every row is what shows or hides the share icon on all rows
                        // once the list turns empty or non-empty.
                        notifyDataSetChanged();
                    }
                }
            });

            image_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String shareBody = context.getResources().getString(R.string.app_name);
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND); shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareBody);
                    // getUriForFile needs this authority to match a FileProvider declared by the
                    // app and the file to lie under one of its configured paths; otherwise it
                    // throws IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(context, "time.lapse.videocreate.provider", new File(arl_videos.get(position).getVid_Path()));
                    shareIntent.setType("video/*"); shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                    context.startActivity(Intent.createChooser(shareIntent, "Share Video"));
                }
            });

            // A tap on the rest of the row asks MyCreationsActivity to play the video at this
            // position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MyCreationsActivity)context).callVideo(position);
                }
            });
        }
    }

    /**
     * Implemented by the host: Del_operations switches selection mode on or off, and Del_size
     * receives the current number of selected rows.
     */
    public interface Recyclerview_operations{
        void Del_operations(boolean bo);
        void Del_size(int size);
    }


    /**
     * Returns the adapter's own list, not a copy, so a caller that removes entries also changes
     * what the rows show after the next rebind.
     */
    public ArrayList<Model_PreviewDetails> getDeleteList(){
        return arl_deletelist;
    }

    /**
     * Clears and then adds every video, so the selection ends with exactly one entry per list
     * element. An empty video list still reports size 0 and Del_operations(true).
     */
    public void selectAll(){
        arl_deletelist.clear();
        for(Model_PreviewDetails item: arl_videos)
        {
            arl_deletelist.add(item);
        }
        ((Recyclerview_operations)context).Del_size(arl_deletelist.size());
        ((Recyclerview_operations)context).Del_operations(true);
        notifyDataSetChanged();
    }

    /**
     * Empties the selection and leaves selection mode; the host receives size 0 before
     * Del_operations(false).
     */
    public void clearSelections(){
        arl_deletelist.clear();
        ((Recyclerview_operations)context).Del_size(arl_deletelist.size());
        ((Recyclerview_operations)context).Del_operations(false);
        notifyDataSetChanged();
    }

    /**
     * Minutes are not capped at 59, and seconds are the remainder after whole minutes: 125000 ms
     * gives "02:05", and 3700000 ms gives "61:40".
     */
    public static String formatTimeUnit(long millis) throws ParseException {
         return String.format("%02d:%02d",
                (TimeUnit.MILLISECONDS.toMinutes(millis)),
                (TimeUnit.MILLISECONDS.toSeconds(millis) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
                ));
    }
}
