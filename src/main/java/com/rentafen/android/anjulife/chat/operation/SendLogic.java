/*
 * Creates outgoing chat messages for one friend or a group, stores them through MessageDao and
 * tells listeners about each change by local broadcast. Builders fill a fresh Message and save it
 * once, and text builders then fire the server request. The request callbacks change that same
 * Message object and save it again. Every save chooses insert or update from the local id and
 * sends a matching action, or a fail action if the database throws. Photo builders only save
 * locally, while the photo API and error methods take an existing Message and finish it.
 */
package com.rentafen.android.anjulife.chat.operation;

import com.rentafen.android.anjulife.LifeApplication;
import com.rentafen.android.anjulife.chat.utils.BroadcastUtils;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.request.chat.SendGroupMessageParams;
import com.rentafen.android.api.request.chat.SendMessageParams;
import com.rentafen.android.chat.dao.MessageDao;
import com.rentafen.android.chat.model.Friend;
import com.rentafen.android.chat.model.Message;

import java.sql.SQLException;

import retrofit.RetrofitError;

public class SendLogic {

    /**
     * Posts params to the group endpoint. The anonymous callback holds the same message reference,
     * so whatever it sets is what the following save writes. Both failure callbacks set state 4,
     * but only onError also records the server's error text.
     */
    private static void sendGroupMessageRequest(final long groupId, final int groupType, final Message message, final SendGroupMessageParams params) {

        ApiClient.chatService.sendGroupMessage(params, new HttpRequestCallback<Long>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                message.setMessageState(4);
                message.setMessageStateContent(errorMsg);
                saveGroupMessage(groupId, groupType, message);
            }

            @Override
            public void onFailure(RetrofitError error) {
                message.setMessageState(4);
                saveGroupMessage(groupId, groupType, message);
            }

            @Override
            public void onSuccess(Long result) {
                // Clears error text left by an earlier failed attempt, for example a message
                // resent through the Message overload after onError stored a reason.
                if (message.getMessageStateContent() != null) {
                    message.setMessageStateContent(null);
                }
                message.setMessageState(3);
                // The id returned by the server replaces the -1 placeholder set by the builders.
                // The send time is stamped when the response arrives, not when the request left.
                message.setMessageId(result);
                message.setMessageSendTime(System.currentTimeMillis());
                saveGroupMessage(groupId, groupType, message);
            }
        });
    }


    /**
     * Same flow as the group request, but saved through saveMessage with the friend, so the row
     * and the broadcast actions are the one-to-one kind.
     */
    private static void sendMessageRequest(final Friend friend, final Message message, final SendMessageParams params) {

        ApiClient.chatService.sendMessage(params, new HttpRequestCallback<Long>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                message.setMessageState(4);
                message.setMessageStateContent(errorMsg);
                saveMessage(friend, message);
            }

            @Override
            public void onFailure(RetrofitError error) {
                message.setMessageState(4);
                saveMessage(friend, message);
            }

            @Override
            public void onSuccess(Long result) {
                if (message.getMessageStateContent() != null) {
                    message.setMessageStateContent(null);
                }
                message.setMessageState(3);
                message.setMessageId(result);
                message.setMessageSendTime(System.currentTimeMillis());
                saveMessage(friend, message);
            }
        });

    }

    /**
     * Synchronized on the class, so concurrent group saves run one at a time. A null message
     * returns with no database work and no broadcast.
     */
    static synchronized void saveGroupMessage(long groupId, int groupType, final Message message) {

        if (message == null) {
            return;
        }
        // A new DAO is built on the application context for every save.
        MessageDao messageDao = new MessageDao(LifeApplication.getInstance().getApplicationContext());
        try {
            // An id of zero or below means no local row yet, so the message is inserted and
            // announced as new; a positive id updates the row. Example: a fresh group text with id
            // 0 broadcasts action_group_add_msg, and if the same object is saved once its id is
            // 12, it broadcasts action_group_msg_state_changed.
            if (message.getId() <= 0) {
                //插入到DB并通知Activity
                messageDao.insertGroupMessage(message, groupId, groupType);
                BroadcastUtils.send(LifeApplication.getInstance().getApplicationContext(), "action_group_add_msg", message);
            } else {// 在发送过程中其他状态也可能发生改变
                //更改状态并通知Activity
                messageDao.updateMessage(message);
                BroadcastUtils.send(LifeApplication.getInstance().getApplicationContext(), "action_group_msg_state_changed", message);
            }
        } catch (SQLException e) {
            // Only SQLException is caught, and the same fail action goes out whether the insert or
            // the update failed.
            BroadcastUtils.send(LifeApplication.getInstance().getApplicationContext(), "action_group_add_msg_fail", message);
        }

    }

    /**
     * Friend counterpart of saveGroupMessage with the same insert-or-update rule on getId(). It is
     * not synchronized and uses the non-group actions.
     */
    static void saveMessage(final Friend friend, final Message message) {
        if (message == null) {
            return;
        }

        MessageDao messageDao = new MessageDao(LifeApplication.getInstance().getApplicationContext());
        try {
            if (message.getId() <= 0) {
                //插入到DB并通知Activity
                messageDao.insertMessage(message, friend);
                BroadcastUtils.send(LifeApplication.getInstance().getApplicationContext(), "action_add_msg", message);
            } else {// 在发送过程中其他状态也可能发生改变
                //更改状态并通知Activity
                messageDao.updateMessage(message);
                BroadcastUtils.send(LifeApplication.getInstance().getApplicationContext(), "action_msg_state_changed", message);
            }
        } catch (SQLException e) {
            BroadcastUtils.send(LifeApplication.getInstance().getApplicationContext(), "action_add_msg_fail", message);
        }

    }

    /**
     * Marks a group photo message with state 4 and saves it with no network call. Listeners get an
     * add or a state-changed broadcast depending on its id.
     */
    public static void handleGroupPhotoError(long groupId, int groupType, Message message) {
        message.setMessageState(4);
        saveGroupMessage(groupId, groupType, message);

    }

    /**
     * Friend version of the photo failure path, saving through saveMessage.
     */
    public static void handlePhotoError(Friend friend, Message message) {
        message.setMessageState(4);
        saveMessage(friend, message);
    }

    /**
     * Like the group text request, except that on success the given url becomes the message body.
     * On either failure path the body is left untouched.
     */
    public static void requestSendGroupPhotoMessageApi(final long groupId, final int groupType, final Message message, final SendGroupMessageParams params, final String url) {

        ApiClient.chatService.sendGroupMessage(params, new HttpRequestCallback<Long>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                message.setMessageState(4);
                message.setMessageStateContent(errorMsg);
                saveGroupMessage(groupId, groupType, message);
            }

            @Override
            public void onFailure(RetrofitError error) {
                message.setMessageState(4);
                saveGroupMessage(groupId, groupType, message);
            }

            @Override
            public void onSuccess(Long result) {
                if (message.getMessageStateContent() != null) {
                    message.setMessageStateContent(null);
                }
                message.setMessageBody(url);
                message.setMessageState(3);
                message.setMessageId(result);
                message.setMessageSendTime(System.currentTimeMillis());
                saveGroupMessage(groupId, groupType, message);
            }
        });
    }

    /**
     * Friend version of the photo request. The url is written into the body only after the server
     * accepts the message.
     */
    public static void requestSendPhotoMessageApi(final Friend friend, final Message message, final SendMessageParams params, final String url) {

        ApiClient.chatService.sendMessage(params, new HttpRequestCallback<Long>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                message.setMessageState(4);
                message.setMessageStateContent(errorMsg);
                saveMessage(friend, message);
            }

            @Override
            public void onFailure(RetrofitError error) {
                message.setMessageState(4);
                saveMessage(friend, message);
            }

            @Override
            public void onSuccess(Long result) {
                if (message.getMessageStateContent() != null) {
                    message.setMessageStateContent(null);
                }
                message.setMessageBody(url);
                message.setMessageState(3);
                message.setMessageId(result);
                message.setMessageSendTime(System.currentTimeMillis());
                saveMessage(friend, message);
            }
        });
    }

    /**
     * Builds a group photo message from a local file path and only saves it. to_uid is used both
     * as the recipient and as the group id for storage.
     */
    public static void sendGroupPhotoMessage(long from_uid, long to_uid, int group_type, String path) {

        Message message = new Message();
        message.setMessageState(2);
        message.setMessageId(-1L);
        message.setMessageType(2);
        message.setSelfUid(from_uid);
        message.setFromUid(from_uid);
        message.setLocalFilePath(path);
        message.setToUid(to_uid);
        message.setMessageCreateTime(System.currentTimeMillis());
        saveGroupMessage(to_uid, group_type, message);
    }

    /**
     * Saving before the request lets listeners show the message while it is in flight, with
     * placeholder id -1. The callback then saves the same object again, so the outcome arrives as
     * a second broadcast.
     */
    public static void sendGroupTextMessage(SendGroupMessageParams params, long from_uid, String content) {

        Message message = new Message();
        message.setMessageState(2);
        message.setMessageId(-1L);
        message.setMessageType(1);
        message.setSelfUid(from_uid);
        message.setFromUid(from_uid);
        message.setMessageBody(content);
        message.setToUid(params.getTo_uid());
        message.setMessageCreateTime(System.currentTimeMillis());
        saveGroupMessage(params.getTo_uid(), params.getGroup_type(), message);
        sendGroupMessageRequest(params.getTo_uid(), params.getGroup_type(), message, params);

    }

    /**
     * Resend path: takes an already built Message and only issues the request, without the first
     * save.
     */
    public static void sendGroupTextMessage(Message message, SendGroupMessageParams params) {
        sendGroupMessageRequest(params.getTo_uid(), params.getGroup_type(), message, params);
    }


    /**
     * Friend photo builder; the recipient id comes from toUser, and the message is only saved.
     */
    public static void sendPhotoMessage(Friend toUser, long from_uid, String path) {

        Message message = new Message();
        message.setMessageState(2);
        message.setMessageId(-1L);
        message.setMessageType(2);
        message.setSelfUid(from_uid);
        message.setFromUid(from_uid);
        message.setLocalFilePath(path);
        message.setToUid(toUser.getUserId());
        message.setMessageCreateTime(System.currentTimeMillis());
        saveMessage(toUser, message);
    }

    /**
     * The recipient id is taken from params, not from toUser, while toUser decides which friend
     * the row is stored under.
     */
    public static void sendTextMessage(SendMessageParams params, Friend toUser, long from_uid, String content) {

        Message message = new Message();
        message.setMessageState(2);
        message.setMessageId(-1L);
        message.setMessageType(1);
        message.setSelfUid(from_uid);
        message.setFromUid(from_uid);
        message.setMessageBody(content);
        message.setToUid(params.getTo_uid());
        message.setMessageCreateTime(System.currentTimeMillis());
        saveMessage(toUser, message);
        sendMessageRequest(toUser, message, params);

    }

    /**
     * Resends an existing message to a friend; only the callback's save produces a broadcast.
     */
    public static void sendTextMessage(Message message, SendMessageParams params, Friend toUser) {
        sendMessageRequest(toUser, message, params);
    }

}
