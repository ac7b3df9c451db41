/*
 * ORMLite row for one chat message, also Parcelable so it can travel in Intents or inside a
 * parceled Session. Two identifiers coexist: the generated _id, which Session's lastMessageDbId
 * and lastReadMessageDbId compare against, and msg_id. msg_id and session_id are indexed for
 * lookups. Sender, receiver and owning account are plain uid columns, and the partner's name and
 * icon are copied onto the row.
 */
package com.rentafen.android.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One chat message. Type: 1 text, 2 photo, 3 service card. State: 0 received, 2 sending,
 * 3 sent, 4 failed. Times are in ms.
 */
@DatabaseTable(tableName = "message")
public class Message implements Parcelable {

    /**
     * Assigned by the database when ORMLite creates the row and written back into this field; 0
     * before that.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    private long id;
    /**
     * Separate from _id and not generated; the index lets queries filtered by msg_id avoid a full
     * table scan.
     */
    @DatabaseField(columnName = "msg_id", index = true)
    private long messageId;
    @DatabaseField(columnName = "msg_body")
    private String messageBody;
    /**
     * Plain int codes; nothing here rejects a value outside those listed for the class.
     */
    @DatabaseField(columnName = "msg_type")
    private int messageType;
    @DatabaseField(columnName = "msg_state")
    private int messageState;
    @DatabaseField(columnName = "msg_state_content")
    private String messageStateContent;
    @DatabaseField(columnName = "local_file_path")
    private String localFilePath;
    /**
     * Three separate uid columns; nothing here ties them together or checks that selfUid equals
     * one of the other two.
     */
    @DatabaseField(columnName = "self_uid")
    private long selfUid;
    @DatabaseField(columnName = "from_uid")
    private long fromUid;
    @DatabaseField(columnName = "to_uid")
    private long toUid;
    @DatabaseField(columnName = "msg_send_time")
    private long messageSendTime;
    @DatabaseField(columnName = "msg_create_time")
    private long messageCreateTime;
    /**
     * Indexed like msg_id; nothing here enforces that it matches an existing Session row.
     */
    @DatabaseField(columnName = "session_id", index = true)
    private long sessionId;
    /**
     * Plain text copies rather than a foreign link to Friend, so they keep the values present when
     * the row was written.
     */
    @DatabaseField(columnName = "chat_object_name")
    private String chatObjectName;
    @DatabaseField(columnName = "chat_object_icon")
    private String chatObjectIcon;

    /**
     * No-argument constructor that ORMLite uses when it builds objects from query results.
     */
    public Message() {
    }

    /**
     * Field order must mirror writeToParcel exactly: fifteen longs, strings and ints in a fixed
     * sequence, and moving one line on either side shifts every later field.
     */
    protected Message(Parcel in) {
        id = in.readLong();
        messageId = in.readLong();
        messageBody = in.readString();
        messageType = in.readInt();
        messageState = in.readInt();
        messageStateContent = in.readString();
        localFilePath = in.readString();
        selfUid = in.readLong();
        fromUid = in.readLong();
        toUid = in.readLong();
        messageSendTime = in.readLong();
        messageCreateTime = in.readLong();
        sessionId = in.readLong();
        chatObjectName = in.readString();
        chatObjectIcon = in.readString();
    }

    /**
     * Static CREATOR that Parcel uses to rebuild Message objects, including when Session restores
     * its lastMessage through readParcelable with Message's class loader.
     */
    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    /**
     * 0: the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(messageId);
        dest.writeString(messageBody);
        dest.writeInt(messageType);
        dest.writeInt(messageState);
        dest.writeString(messageStateContent);
        dest.writeString(localFilePath);
        dest.writeLong(selfUid);
        dest.writeLong(fromUid);
        dest.writeLong(toUid);
        dest.writeLong(messageSendTime);
        dest.writeLong(messageCreateTime);
        dest.writeLong(sessionId);
        dest.writeString(chatObjectName);
        dest.writeString(chatObjectIcon);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getMessageState() {
        return messageState;
    }

    public void setMessageState(int messageState) {
        this.messageState = messageState;
    }

    public String getMessageStateContent() {
        return messageStateContent;
    }

    public void setMessageStateContent(String messageStateContent) {
        this.messageStateContent = messageStateContent;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public long getSelfUid() {
        return selfUid;
    }

    public void setSelfUid(long selfUid) {
        this.selfUid = selfUid;
    }

    public long getFromUid() {
        return fromUid;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    public long getToUid() {
        return toUid;
    }

    public void setToUid(long toUid) {
        this.toUid = toUid;
    }

    public void setMessageSendTime(long messageSendTime) {
        this.messageSendTime = messageSendTime;
    }

    public long getMessageCreateTime() {
        return messageCreateTime;
    }

    public void setMessageCreateTime(long messageCreateTime) {
        this.messageCreateTime = messageCreateTime;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public String getChatObjectName() {
        return chatObjectName;
    }

    public void setChatObjectName(String chatObjectName) {
        this.chatObjectName = chatObjectName;
    }

    public String getChatObjectIcon() {
        return chatObjectIcon;
    }

    public void setChatObjectIcon(String chatObjectIcon) {
        this.chatObjectIcon = chatObjectIcon;
    }
}
