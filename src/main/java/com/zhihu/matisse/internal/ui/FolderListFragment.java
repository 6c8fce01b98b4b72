/*
 * Shows a vertical list of albums and reports the one a user taps to whoever registered through
 * onAlbumClick. newInstance stores the album list in a static field shared by every instance, and
 * puts the given album into the arguments under "extra_album". onCreateView inflates the layout,
 * finds the RecyclerView, then builds a FolderListAdapter over that static list. A tap travels
 * from the adapter through the anonymous listener to the registered onClick, so onAlbumClick has
 * to be called before rows can be tapped.
 */
package com.zhihu.matisse.internal.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.model.AllAlbum;
import com.zhihu.matisse.internal.ui.adapter.FolderListAdapter;

import java.util.ArrayList;

import time.lapse.videocreate.R;

public class FolderListFragment extends Fragment {

    View rootView;
    RecyclerView rv_folderlist;

    /**
     * Callback to the host for a chosen album; the fragment forwards only non-null albums to it.
     */
    public interface onClick {
        void onFragmentAlbumClick(Album album);
    }

    onClick click;

    /**
     * Static, so it outlives any one fragment and is replaced by each newInstance call; the
     * adapter keeps a reference to this same list object.
     */
    public static ArrayList<AllAlbum> arl_AlbumList_frg;

    public static FolderListFragment newInstance(Album album, ArrayList<AllAlbum> arl_AlbumList_frg) {

        FolderListFragment.arl_AlbumList_frg = arl_AlbumList_frg;

        FolderListFragment folderListFragment = new FolderListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_album", album);
        folderListFragment.setArguments(bundle);
        return folderListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle
                                     savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_folderlist,container,false);
        // init must run before setUpRecyclerView, which uses the rv_folderlist that init looks up.
        init();
        setUpRecyclerView();
        return rootView;
    }

    private void init() {
        rv_folderlist = rootView.findViewById(R.id.rv_folderlist);
    }

    private void setUpRecyclerView() {
        // After the system restores the fragment without newInstance, the static list is null and
        // the folder list shows empty.
        final FolderListAdapter folderListAdapter = new FolderListAdapter(arl_AlbumList_frg != null ? arl_AlbumList_frg : new ArrayList<AllAlbum>());
        rv_folderlist.setAdapter(folderListAdapter);
        rv_folderlist.setLayoutManager(new LinearLayoutManager(getActivity()));
        folderListAdapter.onAlbumClick(new FolderListAdapter.onAlbumClick() {
            @Override
            public void onClick(Album album) {
                if (album != null) {
                    // click is used without a null check, so the host must have called
                    // onAlbumClick before the first tap.
                    click.onFragmentAlbumClick(album);

                }
            }
        });
    }

    /**
     * Keeps one listener; a later call replaces the earlier one.
     */
    public void onAlbumClick(onClick onAlbclick) {
        this.click = onAlbclick;
    }


}
