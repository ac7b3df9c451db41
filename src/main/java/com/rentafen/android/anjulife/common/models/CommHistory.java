/*
 * A plain bean for one user's recent communities. Its accessors are named getUser_id and
 * setUser_id, so bean-based JSON tools read and write that property as user_id.
 */
package com.rentafen.android.anjulife.common.models;

import com.rentafen.android.api.response.community.Community;

import java.util.LinkedList;

/**
 * Recently chosen communities of one user (0 = guest), stored as JSON.
 */
public class CommHistory {
    private LinkedList<Community> communities;
    private long userId;

    public LinkedList<Community> getCommunities() {
        return communities;
    }

    public long getUser_id() {
        return userId;
    }

    public void setCommunities(LinkedList<Community> communities) {
        this.communities = communities;
    }

    public void setUser_id(long userId) {
        this.userId = userId;
    }
}
