/*
 * Shows device videos as thumbnail rows, each labeled with its length as mm:ss, and opens the
 * editing screen for a tapped video. Glide loads each row's thumbnail from its content Uri, and
 * getRealPathFromURI turns that Uri into a file path through the MediaStore DATA column. A tap
 * first rejects videos without a positive duration, then rejects those MediaMetadataRetriever
 * cannot open from the resolved path. Otherwise it passes the path to VideoLapseEditingActivity
 * under MainActivity.s_PassedArgument and finishes the hosting Activity.
 */
package time.lapse.videocreate.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import time.lapse.videocreate.R;
import time.lapse.videocreate.ui.MainActivity;
import time.lapse.videocreate.ui.VideoLapseEditingActivity;
import time.lapse.videocreate.utils.VideoModel;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder>
{
    List<VideoModel> videos=new ArrayList<>();
    Activity context;
    Map<String,String> videosChecked=new HashMap<>();

    public VideoListAdapter(Activity context,List<VideoModel> list)
    {
        // Keeps the caller's list reference in place of the initial empty list, so rows reflect
        // that list.
        this.videos=list;
        this.context=context;
    }

    @Override
    public VideoListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewtype)
    {
        return new VideoListAdapter.ViewHolder(LayoutInflater.from(context).inflate(
                R.layout.video_thumb_view_linear
                ,viewGroup
                ,false
        ));
    }
    @Override
    public void onBindViewHolder(final VideoListAdapter.ViewHolder viewHolder, int position)
    {
        // Final copy of this bind's position for the click listener to use.
        final int pos=position;
        Uri thumbUri = videos.get(position).getUri();
        Log.d("VideoPathFileProvider",""+getRealPathFromURI(context,videos.get(position).getUri()));
        Glide.with(context).load(thumbUri).placeholder(R.drawable.place_holder).into(viewHolder.imageView);
        if (videos != null) {
            String videoDuration;
            // Duration is in milliseconds, and integer division drops remainders. For example,
            // 125999 ms becomes 125 s, which is 2 minutes and 5 seconds, shown as "02:05". Minutes
            // are not rolled into hours, so 3700 s shows as "61:40".
            int duration = videos.get(position).getDuration();
            duration /= 1000;
            int minutes = duration / 60;
            int seconds = duration % 60;
            String strseconds = String.format("%02d", seconds);
            String strminutes = String.format("%02d", minutes);
            videoDuration = strminutes + ":" + strseconds;
            viewHolder.txtview.setText(videoDuration);
        }

        viewHolder.itemView.setClickable(true);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A zero or negative duration is rejected before any file or metadata access.
                if(videos.get(pos).getDuration()<=0)
                {
                    Toast.makeText(context,"Video can't be imported",Toast.LENGTH_SHORT).show();
                }else if(!isOkayVideo(getRealPathFromURI(context,videos.get(pos).getUri())))
                {
                    Toast.makeText(context,"Video can't be import",Toast.LENGTH_SHORT).show();
                }else
                {
                    // The resolved file path, not the content Uri, is what the editor receives.
                    Intent intent = new Intent(context, VideoLapseEditingActivity.class);
                    intent.putExtra(MainActivity.s_PassedArgument,getRealPathFromURI(context,videos.get(pos).getUri()));
                    context.startActivity(intent);
                    // Finishing the Activity removes the list screen, so going back from the
                    // editor does not return to it.
                    context.finish();

                    // Disabling the row keeps a second tap from launching the editor again before
                    // the Activity closes.
                    viewHolder.itemView.setClickable(false);

                }
            }
        });
    }

    /**
     * Returns true if MediaMetadataRetriever accepts the path as a data source. It returns false
     * if setDataSource or release throws, as it does for a null path or a missing or unreadable
     * file.
     */
    public boolean isOkayVideo(String file)
    {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file);
            retriever.release();
        }
        catch(Exception ex)
        {
            return false;
        }
        return true;
    }
    /**
     * Queries the Uri for the single MediaStore DATA column and returns that column's value from
     * the first row. Images.Media.DATA names the same column that video rows use. A null cursor or
     * an empty result throws out of this method, since nothing here catches it. The finally block
     * closes the cursor on every path.
     */
    public  String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    @Override
    public int getItemCount()
    {
        return videos.size();
    }
        public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView txtview;
        public ViewHolder(View itemView)
        {
            super(itemView);
            imageView=itemView.findViewById(R.id.recycleview_image);
            txtview=itemView.findViewById(R.id.recycleview_text);
        }
    }

}
