/*
 * Shows the user's recent videos as card thumbnails and reports the tapped video's path to an
 * optional listener. Each card's width comes from MainActivity.displayMetrics when the holder is
 * built, so that static must be filled before the list is shown. Glide loads each path string into
 * its thumbnail with the launcher icon as placeholder, using the Context taken from the parent in
 * onCreateViewHolder.
 */
package time.lapse.videocreate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import time.lapse.videocreate.R;
import time.lapse.videocreate.ui.MainActivity;

public class LattestMyCreationAdapter extends RecyclerView.Adapter<LattestMyCreationAdapter.Vholder> {
    /**
     * Video paths in display order; each string is handed both to Glide and to the click listener.
     */
    ArrayList<String> arl_videos;
    Context c;
    /**
     * Read when the adapter is constructed, so MainActivity.displayMetrics must already be set; a
     * 1080 px wide screen gives 360.
     */
    int w = MainActivity.displayMetrics.widthPixels / 3;

    public LattestMyCreationAdapter(ArrayList<String> arl_videos) {
        this.arl_videos = arl_videos;
    }

    @NonNull
    @Override
    public Vholder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Saved for setData's Glide call and its placeholder lookup.
        c = viewGroup.getContext();
        return new Vholder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_lattestceations, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Vholder vholder, int i) {
        vholder.setData(i);
    }

    @Override
    public int getItemCount() {
        return arl_videos.size();
    }

    class Vholder extends RecyclerView.ViewHolder {
        ImageView image_thumbnail;
        CardView cv_thumbnail;

        public Vholder(@NonNull View itemView) {
            super(itemView);
            image_thumbnail = itemView.findViewById(R.id.image_thumbnail);
            cv_thumbnail = itemView.findViewById(R.id.cv_thumbnail);

            // Card width is 30% of screen width, so 1080 px gives 324, and the height wraps its
            // content. displayMetrics must be set before holders are created.
            int i = (int) (MainActivity.displayMetrics.widthPixels * .30);
            cv_thumbnail.setLayoutParams(new LinearLayout.LayoutParams(i, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        public void setData(final int i) {
            // Glide loads the path string, centre-cropped into the card, with the launcher icon
            // shown until the image is ready.
            Glide.with(c).
                    load(arl_videos.get(i))
                    .placeholder(c.getResources().getDrawable(R.mipmap.ic_launcher))
                    .centerCrop()
                    .into(image_thumbnail);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is optional; without one, a tap does nothing.
                    if (clck != null)
                        clck.onVideoClick(arl_videos.get(i));
                }
            });
        }
    }


    public interface onClicks {
        void onVideoClick(String path);
    }

    onClicks clck;

    /**
     * Registers the only listener; a later call replaces it.
     */
    public void setOnVideoClickListner(onClicks onVideoClickListner) {
        this.clck = onVideoClickListner;
    }
}
