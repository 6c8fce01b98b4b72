package com.zhihu.matisse.internal.model;

import com.zhihu.matisse.internal.entity.Album;

/**
 * One row of the folder list: the name shown for an album and the album itself.
 */
public class AllAlbum {
    private String album_name;
    private Album album;

    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public Album getAlbum() {
        return album;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }
}
