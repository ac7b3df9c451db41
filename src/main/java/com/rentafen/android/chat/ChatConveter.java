/*
 * Turns a parsed push Chat into the local Friend and Message models; both methods return null when
 * the parts they need are missing.
 */
package com.rentafen.android.chat;

import com.rentafen.android.chat.api.Chat;
import com.rentafen.android.chat.model.Friend;
import com.rentafen.android.chat.model.Message;

public class ChatConveter {

    public static Friend convertFriend(Chat chat) {

        Friend mFriend = null;

        // A friend needs both the message and the sender; without them the result stays null.
        if (chat != null
                && chat.getMessage() != null
                && chat.getFrom() != null) {

            mFriend = new Friend();

            if (chat.getMe() != null) {
                mFriend.setSelfUid(chat.getMe().getUser_id());
            }

            // Every friend built here is marked temporary.
            mFriend.setFriendType(Friend.FriendType.FRIEND_TEMP);

            mFriend.setUserId(chat.getFrom().getUid());
            mFriend.setNickName(chat.getFrom().getNickname());
            mFriend.setIcon(chat.getFrom().getPhoto());

        }

        return mFriend;
    }

    public static Message convertMessage(Chat chat) {

        Message message = null;

        if (chat != null
                && chat.getMessage() != null) {

            message = new Message();

            message.setMessageId(chat.getMessage().getMsg_id());
            message.setMessageBody(chat.getMessage().getBody());
            message.setMessageType(chat.getMessage().getMsg_type());

            // Both selfUid and toUid get the receiving user's id from the me part.
            if (chat.getMe() != null) {
                message.setSelfUid(chat.getMe().getUser_id());
                message.setToUid(chat.getMe().getUser_id());
            }

            if (chat.getFrom() != null) {
                message.setFromUid(chat.getFrom().getUid());
                message.setChatObjectName(chat.getFrom().getNickname());
                message.setChatObjectIcon(chat.getFrom().getPhoto());
            }

            // Send time arrives in seconds and is stored in milliseconds, so 1500 becomes 1500000;
            // create time is the local clock at the moment of conversion.
            message.setMessageSendTime(ChatUtils.javaTimeStamp(chat.getMessage().getSend_time()));
            message.setMessageCreateTime(System.currentTimeMillis());
        }

        return message;
    }
}
