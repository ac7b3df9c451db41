/*
 * ORMLite row for one conversation, also Parcelable. The friend column is a foreign key: ORMLite
 * stores only the Friend's user_id in friend_uid and, because of foreignAutoRefresh, loads the
 * full Friend row whenever a Session is read. lastMessage and unreadCount have no column, so they
 * survive parceling but not a save and reload. In lists, identity is by database id through equals
 * and hashCode.
 */
package com.rentafen.android.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A conversation: type 0 with a friend (or a service account, group type 4), type 1 a group.
 * Messages with a db id above lastReadMessageDbId are unread.
 */
@DatabaseTable(tableName = "session")
public class Session implements Parcelable {

    @DatabaseField(generatedId = true, columnName = "_id")
    private long id;
    @DatabaseField(columnName = "self_uid")
    private long selfUid;
    @DatabaseField(columnName = "session_type")
    private int sessionType;
    /**
     * foreignAutoRefresh runs one extra query for each Session read; a null friend is stored as a
     * null friend_uid.
     */
    @DatabaseField(columnName = "friend_uid", foreign = true, foreignAutoRefresh = true)
    private Friend friend;
    @DatabaseField(columnName = "group_id")
    private long groupId;
    @DatabaseField(columnName = "group_type")
    private int groupType;
    /**
     * Both refer to Message._id, not msg_id; for example, last read 40 with messages 41 and 42
     * stored gives an unread count of 2.
     */
    @DatabaseField(columnName = "last_msg_db_id")
    private long lastMessageDbId;
    @DatabaseField(columnName = "last_read_msg_db_id")
    private long lastReadMessageDbId;
    /**
     * Kept as text; nothing here parses or compares it.
     */
    @DatabaseField(columnName = "last_update_time")
    private String lastUpdateTime;

    // filled by the queries, not stored
    private Message lastMessage;
    private long unreadCount;

    /**
     * No-argument constructor that ORMLite needs to build rows.
     */
    public Session() {
    }

    /**
     * Same order as writeToParcel: eleven values, including the two nested parcelables.
     */
    protected Session(Parcel in) {
        id = in.readLong();
        selfUid = in.readLong();
        sessionType = in.readInt();
        // readParcelable returns null when writeToParcel wrote a null friend or lastMessage, so a
        // session without either survives the round trip.
        friend = in.readParcelable(Friend.class.getClassLoader());
        groupId = in.readLong();
        groupType = in.readInt();
        lastMessageDbId = in.readLong();
        lastReadMessageDbId = in.readLong();
        lastUpdateTime = in.readString();
        lastMessage = in.readParcelable(Message.class.getClassLoader());
        unreadCount = in.readLong();
    }

    public static final Creator<Session> CREATOR = new Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel in) {
            return new Session(in);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(selfUid);
        dest.writeInt(sessionType);
        dest.writeParcelable(friend, flags);
        dest.writeLong(groupId);
        dest.writeInt(groupType);
        dest.writeLong(lastMessageDbId);
        dest.writeLong(lastReadMessageDbId);
        dest.writeString(lastUpdateTime);
        dest.writeParcelable(lastMessage, flags);
        dest.writeLong(unreadCount);
    }

    /**
     * Two copies of the same row are equal, so a fresh copy finds its place in a list.
     */
    @Override
    public boolean equals(Object o) {
        // Only id is compared, so sessions not yet saved all share id 0 and count as equal to one
        // another.
        return o instanceof Session && ((Session) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id the same way Long.hashCode does, consistent with equals; for
        // example, id 5 gives 5 and id 4294967296 gives 1.
        return (int) (id ^ (id >>> 32));
    }

    public long getId() {
        return id;
    }

    public void setSelfUid(long selfUid) {
        this.selfUid = selfUid;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public Friend getFriend() {
        return friend;
    }

    public void setFriend(Friend friend) {
        this.friend = friend;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public long getLastMessageDbId() {
        return lastMessageDbId;
    }

    public void setLastMessageDbId(long lastMessageDbId) {
        this.lastMessageDbId = lastMessageDbId;
    }

    public long getLastReadMessageDbId() {
        return lastReadMessageDbId;
    }

    public void setLastReadMessageDbId(long lastReadMessageDbId) {
        this.lastReadMessageDbId = lastReadMessageDbId;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    public long getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }
}
