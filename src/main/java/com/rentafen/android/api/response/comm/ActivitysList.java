/*
 * Splits activities into two lists of the same ActivityItem type, ongoing and overdue; the split
 * comes from the reply and is not worked out here from the times.
 */
package com.rentafen.android.api.response.comm;

import java.util.List;

/**
 * @Description: 活动列表
 */
public class ActivitysList {
    private List<ActivityItem> ongoing;
    private List<ActivityItem> overdue;

    public List<ActivityItem> getOngoing() {
        return ongoing;
    }

    public List<ActivityItem> getOverdue() {
        return overdue;
    }

    public void setOngoing(List<ActivityItem> ongoing) {
        this.ongoing = ongoing;
    }

    public void setOverdue(List<ActivityItem> overdue) {
        this.overdue = overdue;
    }
}
