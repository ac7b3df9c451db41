/*
 * ORMLite table row for a chat partner, also Parcelable so it can be passed between components.
 * The primary key is user_id alone, so there is one row per user_id whatever selfUid holds.
 * Session points to this row through its friend_uid foreign column.
 */
package com.rentafen.android.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A chat partner, keyed by the partner's user id.
 */
@DatabaseTable(tableName = "friend")
public class Friend implements Parcelable {

    /**
     * ORMLite stores enum fields by constant name by default, so names must stay stable; the
     * parcel uses ordinals instead, so the order must stay stable too.
     */
    public enum FriendType {
        FRIEND, FRIEND_TEMP
    }

    @DatabaseField(id = true, columnName = "user_id")
    private long userId;
    @DatabaseField(columnName = "self_uid")
    private long selfUid;
    @DatabaseField(columnName = "friend_type")
    private FriendType friendType;
    @DatabaseField(columnName = "nickname")
    private String nickName;
    @DatabaseField(columnName = "icon")
    private String icon;
    @DatabaseField(columnName = "phone")
    private String phone;

    /**
     * No-argument constructor that ORMLite needs to build the objects it reads.
     */
    public Friend() {
    }

    protected Friend(Parcel in) {
        userId = in.readLong();
        selfUid = in.readLong();
        // -1 marks a null type; any other value indexes values(), so writer and reader must agree
        // on constant order; for example, 1 reads back as FRIEND_TEMP.
        int type = in.readInt();
        friendType = type < 0 ? null : FriendType.values()[type];
        nickName = in.readString();
        icon = in.readString();
        phone = in.readString();
    }

    public static final Creator<Friend> CREATOR = new Creator<Friend>() {
        @Override
        public Friend createFromParcel(Parcel in) {
            return new Friend(in);
        }

        @Override
        public Friend[] newArray(int size) {
            return new Friend[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeLong(selfUid);
        dest.writeInt(friendType == null ? -1 : friendType.ordinal());
        dest.writeString(nickName);
        dest.writeString(icon);
        dest.writeString(phone);
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setSelfUid(long selfUid) {
        this.selfUid = selfUid;
    }

    public void setFriendType(FriendType friendType) {
        this.friendType = friendType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
