/*
 * Holds a user search result: a total, a search type and a belong id as ints, plus an ArrayList of
 * the lightweight nested User, which has only a nickname, a photo and an int id.
 */
package com.rentafen.android.api.response.chat;

import java.util.ArrayList;

/**
 * @Description: 用户信息
 */
public class UserList {
    private int belongId;

    private int searchType;

    /**
     * Nothing here keeps total equal to users.size().
     */
    private int total;

    /**
     * User here is the nested class below, not the com.rentafen.android.api.response.user.User that
     * NearbyList uses.
     */
    private ArrayList<User> users;

    public int getBelong_id() {
        return belongId;
    }

    public int getSearch_type() {
        return searchType;
    }

    public int getTotal() {
        return total;
    }

    public ArrayList<User> getUsers() {
        return users;
    }

    public void setBelong_id(int belongId) {
        this.belongId = belongId;
    }

    public void setSearch_type(int searchType) {
        this.searchType = searchType;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setUsers(ArrayList<User> users) {
        this.users = users;
    }

    /**
     * This User carries an int id, unlike the long id in NearbyList and the string ids in the
     * blacklist and friend-request entries, so moving ids between these types needs a conversion.
     */
    public static class User {
        private String nickname;
        private String photo;
        private int userId;

        public String getNickname() {
            return nickname;
        }

        public String getPhoto() {
            return photo;
        }

        public int getUser_id() {
            return userId;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setUser_id(int userId) {
            this.userId = userId;
        }
    }
}
