/*
 * Wraps the list of Hobby entries that getHobbyList returns; the list is null until it is set.
 */
package com.rentafen.android.api.response.user;

import java.util.List;

/**
 * 用户兴趣列表返回
 */
public class HobbyList {

    private List<Hobby> hobbies;

    public List<Hobby> getHobbies() {
        return hobbies;
    }

    public void setHobbies(List<Hobby> hobbies) {
        this.hobbies = hobbies;
    }

}
