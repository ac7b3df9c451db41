/*
 * Represents one of the user's interest groups with id, logo, name and status strings, turning
 * missing values into "" on read and judging validity from the status.
 */
package com.rentafen.android.api.response.interest;

import android.text.TextUtils;

public class MyInterestGroup {

    private String id;
    private String logo;
    private String name;
    private String status;

    /**
     * Null and "" both come back as "", so callers never get null from these four getters.
     */
    public String getId() {
        return TextUtils.isEmpty(this.id) ? "" : this.id;
    }

    public String getLogo() {
        return TextUtils.isEmpty(this.logo) ? "" : this.logo;
    }

    public String getName() {
        return TextUtils.isEmpty(this.name) ? "" : this.name;
    }

    public String getStatus() {
        return TextUtils.isEmpty(this.status) ? "" : this.status;
    }

    /**
     * True for a null or empty status or for exactly "1"; for example "0" or " 1" gives false.
     */
    public boolean isValidGroup() {
        return TextUtils.isEmpty(this.status) || "1".equals(this.status);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
