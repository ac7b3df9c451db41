/*
 * Carries one page of MyInterestGroup entries and an int more-pages flag; unlike the entries' own
 * getters, getGroups returns null when no list was set.
 */
package com.rentafen.android.api.response.interest;

import java.util.List;

public class MyInterestGroupList {

    private List<MyInterestGroup> groups;
    private int hasMore;

    public List<MyInterestGroup> getGroups() {
        return this.groups;
    }

    public int getHas_more() {
        return this.hasMore;
    }

    public void setGroups(List<MyInterestGroup> groups) {
        this.groups = groups;
    }

    public void setHas_more(int hasMore) {
        this.hasMore = hasMore;
    }

}
