/*
 * User profile bean, filled from the server and stored locally as JSON. Nested Community, Group,
 * Album and Hobby objects travel with it, and the snake_case accessors (getUser_id,
 * getLiked_count, getNo_disturb) name the JSON keys.
 */
package com.rentafen.android.api.response.user;

import com.rentafen.android.api.response.community.Community;

import java.util.List;

/**
 * 用户信息（服务端返回，也以 JSON 存在 SharedPreferences 的 "user" 中）
 */
public class User {
    /**
     * A long, like ApiCommonInfo.userId, so ids beyond the int range survive.
     */
    private long userId;
    private String nickname;
    private String phone;
    private String photo;
    private String signature;
    /** 1 男, 2 女 */
    private int sex;
    /** 0 = not set */
    private int age;
    private String horoscope;
    /**
     * The lists stay null, not empty, when the JSON lacks them, so readers check for null before
     * iterating.
     */
    private List<Hobby> hobby;
    private List<Group> group;
    /**
     * Album also carries local upload fields; their getters are ordinary bean properties, so those
     * fields are written along with the rest when this object is saved as JSON.
     */
    private List<Album> album;
    private int likedCount;
    /** 0 = do not disturb on */
    private int noDisturb;
    /**
     * Community.isLocationComm is marked serialize = false, so the saved user JSON never keeps
     * that flag, and a reloaded community reads false.
     */
    private Community community;

    public int getAge() {
        return age;
    }

    public List<Album> getAlbum() {
        return album;
    }

    public Community getCommunity() {
        return community;
    }

    public List<Group> getGroup() {
        return group;
    }

    public List<Hobby> getHobby() {
        return hobby;
    }

    public String getHoroscope() {
        return horoscope;
    }

    public int getLiked_count() {
        return likedCount;
    }

    public String getNickname() {
        return nickname;
    }

    public int getNo_disturb() {
        return noDisturb;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto() {
        return photo;
    }

    public int getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public long getUser_id() {
        return userId;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAlbum(List<Album> album) {
        this.album = album;
    }

    public void setCommunity(Community community) {
        this.community = community;
    }

    public void setGroup(List<Group> group) {
        this.group = group;
    }

    public void setHobby(List<Hobby> hobby) {
        this.hobby = hobby;
    }

    public void setHoroscope(String horoscope) {
        this.horoscope = horoscope;
    }

    public void setLiked_count(int likedCount) {
        this.likedCount = likedCount;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNo_disturb(int noDisturb) {
        this.noDisturb = noDisturb;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setUser_id(long userId) {
        this.userId = userId;
    }
}
