/*
 * Lists gallery photos as thumbnails and lets the user toggle each one in or out of a picture
 * selection. The selection is the path list arl_imgList passed in by the caller, and binding
 * highlights a row when its path is in that list. A tap first checks that the file decodes as an
 * image, then reports the path to OnPictureSelection as an add or a remove and rebinds all rows.
 * The adapter never edits arl_imgList itself, so the highlight after a rebind follows whatever the
 * callbacks do to that list.
 */
package time.lapse.videocreate.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import time.lapse.videocreate.R;
import time.lapse.videocreate.interfaces.OnPictureSelection;
import time.lapse.videocreate.utils.PhotoModel;

public class PhotoListAdapter extends RecyclerView.Adapter<PhotoListAdapter.ViewHolder> {

    List<PhotoModel> photos = new ArrayList<>();
    ArrayList<String> arl_imgList = new ArrayList<>();
    Map<String, String> photosChecked = new HashMap<>();
    Context context;
    OnPictureSelection pictureSelection;

    public PhotoListAdapter(Context context, List<PhotoModel> photos, ArrayList<String> arl_imgList, OnPictureSelection pictureSelection) {
        this.photos = photos;
        this.context = context;
        this.arl_imgList = arl_imgList;
        this.pictureSelection = pictureSelection;
    }

    // Decodes only the image bounds to check that the file is a readable image
    private boolean checkDimension(String imgpath) {
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        bmpFactoryOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgpath, bmpFactoryOptions);
        int imageWidth = bmpFactoryOptions.outWidth;
        int imageHeight = bmpFactoryOptions.outHeight;

        // A failed decode leaves both dimensions at -1, so a missing or non-image file returns
        // false, and so does any zero dimension.
        if (imageWidth > 0 && imageHeight > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.photo_thumb_view_linear, viewGroup, false));

    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int pos) {

        // The background is set in both branches because holders are recycled between rows.
        if (arl_imgList.contains(photos.get(pos).getPhotopath())) {
            viewHolder.mainRL.setBackgroundResource(R.color.app_color);
        } else {
            viewHolder.mainRL.setBackgroundResource(R.color.white);
        }
        Log.d("VideoPathFileProvider", "" + photos.get(pos).getPhotopath());
        Glide.with(context)
                .load(photos.get(pos).getPhotopath())
                .placeholder(R.drawable.place_holder)
                .into(viewHolder.imageView);

        viewHolder.itemView.setClickable(true);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image check runs at tap time, not at bind time, so an unreadable file still
                // gets a row and only shows the toast when it is picked.
                if (checkDimension(photos.get(pos).getPhotopath())) {
                    if (arl_imgList.contains(photos.get(pos).getPhotopath())) {
                        // The colour is set at once for immediate feedback; the rebind below then
                        // recolours the row from arl_imgList.
                        viewHolder.mainRL.setBackgroundResource(R.color.white);
                        pictureSelection.onPictureSelectStringRemove(photos.get(pos).getPhotopath());

                    } else {
                        viewHolder.mainRL.setBackgroundResource(R.color.app_color);
                        pictureSelection.onPictureSelectStringAdd(photos.get(pos).getPhotopath());
                    }
                    notifyDataSetChanged();

                } else {
                    Toast.makeText(context, "Photo can't be imported!", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        RelativeLayout mainRL;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.recycleview_image);
            // getRootView walks up to the topmost parent. The holder is built from a freshly
            // inflated view that is not attached, so this returns the item layout's root, which
            // must be a RelativeLayout or the cast throws.
            mainRL = (RelativeLayout) imageView.getRootView();
        }
    }

    /**
     * Queries the MediaStore DATA column for the URI and returns the first row's value, and
     * finally closes the cursor on every path. If the query returns null, the next line throws
     * NullPointerException, and on an empty result getString throws.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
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
    public int getItemCount() {
        return photos.size();
    }
}
