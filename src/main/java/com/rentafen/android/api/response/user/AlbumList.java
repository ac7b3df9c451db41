/*
 * Holds a page of a user's Album entries together with the user id and the int hasMore value. The
 * list getter and setter pass the same reference, so changes made to the list through either one
 * show through the other.
 */
package com.rentafen.android.api.response.user;

import java.util.List;

/**
 * 相册列表返回
 */
public class AlbumList {

    private List<Album> albumList;

    private int hasMore;

    private int userId;

    public List<Album> getAlbum_list() {
        return albumList;
    }

    public int getHas_more() {
        return hasMore;
    }

    public int getUser_id() {
        return userId;
    }

    public void setAlbum_list(List<Album> albumList) {
        this.albumList = albumList;
    }

    public void setHas_more(int hasMore) {
        this.hasMore = hasMore;
    }

    public void setUser_id(int userId) {
        this.userId = userId;
    }
}
