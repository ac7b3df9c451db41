/*
 * Inserts messages received from one friend into the chat database through MessageDao, then reads
 * sessions back through SessionDao. The checks are that one friend gives one session for the
 * receiving user, that a repeated server message id is stored once, and that the unread count
 * covers only messages after the one marked as last read.
 */
package com.rentafen.android.chat.dao;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.rentafen.android.chat.model.Friend;
import com.rentafen.android.chat.model.Message;
import com.rentafen.android.chat.model.Session;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** Unread counts of chat.db sessions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionDaoTest {

    /**
     * A text message from uid 7 to self uid 1. Its creation time equals its message id, so time
     * order follows id order.
     */
    private static Message received(long msgId) {
        Message message = new Message();
        message.setMessageId(msgId);
        message.setMessageType(1);
        message.setMessageBody("{\"text\":\"你好\"}");
        message.setSelfUid(1);
        message.setToUid(1);
        message.setFromUid(7);
        message.setMessageCreateTime(msgId);
        return message;
    }

    @Test
    public void unreadCountsMessagesAfterTheLastReadOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MessageDao messageDao = new MessageDao(context);
        Friend friend = new Friend();
        friend.setUserId(7);
        friend.setSelfUid(1);
        friend.setNickName("小李");
        friend.setIcon("http://127.0.0.1/7.png");
        friend.setFriendType(Friend.FriendType.FRIEND_TEMP);

        Message first = received(101);
        // The friend passed with each insert is what the session's friend is later read from,
        // hence the nickname check.
        messageDao.insertMessage(first, friend);
        messageDao.insertMessage(received(102), friend);
        messageDao.insertMessage(received(103), friend);
        // the same server message pushed twice is stored once
        messageDao.insertMessage(received(103), friend);

        SessionDao sessionDao = new SessionDao(context);
        // Sessions are queried by the owning self uid. Uid 2 owns none of these messages, as
        // checked below.
        List<Session> sessions = sessionDao.queryAllSession(1);
        assertEquals(1, sessions.size());
        Session session = sessions.get(0);
        // Four inserts but 3 unread, because the second message 103 was not stored.
        assertEquals(3, session.getUnreadCount());
        assertEquals("小李", session.getFriend().getNickName());
        assertEquals(0, sessionDao.queryAllSession(2).size());

        // Marks the first message as the last one read. Of 101, 102 and 103, only 102 and 103
        // remain unread, so 3 − 1 = 2.
        sessionDao.updateSession(session.getId(), first.getId());
        // querySession takes the self uid and then the friend uid.
        assertEquals(2, sessionDao.querySession(1, 7).getUnreadCount());
    }
}
