/*
 * Holds one activity entry: a name, an image URL, a type, a params string, a people count, a
 * login-required flag, and start and end times, all stored as plain values.
 */
package com.rentafen.android.api.response.comm;

/**
 * @Description: 活动信息
 */
public class ActivityItem {
    /**
     * The end and start times are ints, and nothing here checks that start comes before end.
     */
    private int endTime;
    private String imageUrl;
    /**
     * loginRequired is an int flag here, while Banner keeps the same idea as a boolean.
     */
    private int loginRequired;
    private String name;
    /**
     * params is an opaque string that this class neither parses nor validates.
     */
    private String params;
    private int peopleNumber;
    private int startTime;
    private int type;

    public int getEnd_time() {
        return endTime;
    }

    public String getImage_url() {
        return imageUrl;
    }

    public int getLogin_required() {
        return loginRequired;
    }

    public String getName() {
        return name;
    }

    public String getParams() {
        return params;
    }

    public int getPeople_number() {
        return peopleNumber;
    }

    public int getStart_time() {
        return startTime;
    }

    public int getType() {
        return type;
    }

    public void setEnd_time(int endTime) {
        this.endTime = endTime;
    }

    public void setImage_url(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLogin_required(int loginRequired) {
        this.loginRequired = loginRequired;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setPeople_number(int peopleNumber) {
        this.peopleNumber = peopleNumber;
    }

    public void setStart_time(int startTime) {
        this.startTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }
}
