/*
 * Binds AllAlbum entries to rows that show the album name, its media count and a cover thumbnail,
 * and passes the tapped row's Album to a single registered listener. The Context is captured in
 * onCreateViewHolder and reused by the inner Vholder while binding, which RecyclerView does only
 * after creating a holder. Thumbnails go through the image engine held by the SelectionSpec
 * singleton, sized to the media_grid_size dimension, with a placeholder drawable read from the
 * current theme.
 */
package com.zhihu.matisse.internal.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.AllAlbum;
import com.zhihu.matisse.internal.ui.widget.RoundedRectangleImageView;

import java.util.ArrayList;

import time.lapse.videocreate.R;

public class FolderListAdapter extends RecyclerView.Adapter<FolderListAdapter.Vholder> {

    /**
     * Held by reference, so the caller's changes show after the next notify; getItemCount reads
     * its size.
     */
    ArrayList<AllAlbum> arl_albumList;
    Context c;

    public interface onAlbumClick {
        void onClick(Album album);
    }

    onAlbumClick clck;


    public FolderListAdapter(ArrayList<AllAlbum> arl_albumList) {
        this.arl_albumList = arl_albumList;
    }

    @NonNull
    @Override
    public Vholder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Kept for setData, which needs a Context for the theme, the resources and the image
        // engine.
        c = viewGroup.getContext();
        return new Vholder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.album_list_item, viewGroup, false));


    }

    @Override
    public void onBindViewHolder(@NonNull Vholder vholder, int i) {
        vholder.setData(i);
    }

    @Override
    public int getItemCount() {
        return arl_albumList.size();
    }

    class Vholder extends RecyclerView.ViewHolder {

        RoundedRectangleImageView iv_image;
        TextView tv_title, tv_count;

        public Vholder(@NonNull View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.album_cover);
            tv_title = itemView.findViewById(R.id.album_name);
            tv_count = itemView.findViewById(R.id.album_media_count);
        }

        public void setData(final int i) {
            tv_title.setText(arl_albumList.get(i).getAlbum_name());
            // Appending "" turns the count into a String, so setText shows the number instead of
            // taking the int as a string resource id.
            tv_count.setText(arl_albumList.get(i).getAlbum().getCount() + "");

            // The placeholder is resolved from the album_thumbnail_placeholder theme attribute on
            // every bind, and the TypedArray is recycled right after index 0 is read.
            int[] attrs = new int[]{R.attr.album_thumbnail_placeholder};
            TypedArray ta = c.getTheme().obtainStyledAttributes(attrs);
            Drawable placeholder = ta.getDrawable(0);
            ta.recycle();

            SelectionSpec.getInstance().imageEngine.loadThumbnail(c, c.getResources().
                            getDimensionPixelSize(R.dimen.media_grid_size), placeholder,
                    iv_image, arl_albumList.get(i).getAlbum().getCoverUri());

            // The listener captures the bound index i; clck is used without a check, so
            // onAlbumClick must be set before a row is tapped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clck.onClick(arl_albumList.get(i).getAlbum());
                }
            });
        }
    }


    /**
     * Only one listener is kept; a new call replaces it.
     */
    public void onAlbumClick(onAlbumClick onAlbumClick) {
        this.clck = onAlbumClick;
    }

}
