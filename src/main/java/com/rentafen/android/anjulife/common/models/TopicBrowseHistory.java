/*
 * A plain bean with two fields. topicIds is null until it is set, so readers must check it before
 * use, and userId is 0 until it is set.
 */
package com.rentafen.android.anjulife.common.models;

import java.util.LinkedList;

/**
 * Ids of the topics one user (0 = guest) has read, oldest first, stored as JSON.
 */
public class TopicBrowseHistory {
    private LinkedList<Long> topicIds;
    private long userId;

    public LinkedList<Long> getTopicIds() {
        return topicIds;
    }

    public long getUserId() {
        return userId;
    }

    public void setTopicIds(LinkedList<Long> topicIds) {
        this.topicIds = topicIds;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
