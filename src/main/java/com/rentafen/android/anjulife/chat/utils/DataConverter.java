/*
 * Maps a user response object to the chat Friend model, stamping it with the logged-in account's
 * id as owner.
 */
package com.rentafen.android.anjulife.chat.utils;

import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.response.user.User;
import com.rentafen.android.chat.model.Friend;

public final class DataConverter {

    private DataConverter() {
    }

    /**
     * 将朋友实体类转为IM Friend实体类
     */
    public static Friend user2Friend(User user, Friend.FriendType friendType) {
        // A null user yields null rather than an empty Friend, so callers must check the result.
        if (user == null) {
            return null;
        }
        Friend friend = new Friend();
        // The owner uid comes from the account center's logged-in user, not from the argument.
        friend.setSelfUid(UserAccountCenter.getInstance().getLoginedUser().getUser_id());
        friend.setFriendType(friendType);
        friend.setIcon(user.getPhoto());
        friend.setNickName(user.getNickname());
        friend.setPhone(user.getPhone());
        friend.setUserId(user.getUser_id());
        return friend;
    }

}
