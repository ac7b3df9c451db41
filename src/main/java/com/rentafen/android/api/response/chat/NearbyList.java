/*
 * Holds a page of nearby users, using the shared user.User type, along with a more-pages flag and
 * a user id.
 */
package com.rentafen.android.api.response.chat;

import com.rentafen.android.api.response.user.User;

import java.util.List;

/**
 * @Description: 周边用户信息查
 */
public class NearbyList {
    // 是否还有更多，用于分页
    private int hasMore;

    // 用户列表
    private List<User> list;

    // 用户id
    private long userId;

    /**
     * hasMore is an int flag rather than a boolean, so callers compare it with a number to decide
     * whether to fetch the next page.
     */
    public int getHas_more() {
        return hasMore;
    }

    public List<User> getList() {
        return list;
    }

    public long getUser_id() {
        return userId;
    }

    public void setHas_more(int hasMore) {
        this.hasMore = hasMore;
    }

    public void setList(List<User> list) {
        this.list = list;
    }

    public void setUser_id(long userId) {
        this.userId = userId;
    }
}
