/*
 * Turns pushed chat payloads into stored local messages and acknowledges each one to the server.
 * handleMessage parses the push content as a JSON array, builds a Chat per entry and routes it by
 * whether it has a group, the group type and the message type. Type 2 (photo) messages are saved
 * once without notifying, then saved again with notification when the small-picture download calls
 * back. Every save inserts when the message has no local id and updates otherwise, then may notify
 * through ChatNotify and ask updateReceiveStatus to mark the server message with status 3.
 * handleMessage is static synchronized, so pushes are processed one at a time.
 */
package com.rentafen.android.anjulife.chat.operation;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.request.chat.UpdateMsgStatusParams;
import com.rentafen.android.chat.ChatConveter;
import com.rentafen.android.chat.ChatFactory;
import com.rentafen.android.chat.ChatNotify;
import com.rentafen.android.chat.api.Chat;
import com.rentafen.android.chat.api.ChatMe;
import com.rentafen.android.chat.api.ChatMessage;
import com.rentafen.android.chat.api.ChatPhotoBody;
import com.rentafen.android.chat.api.ChatRetry;
import com.rentafen.android.chat.api.PushMessage;
import com.rentafen.android.chat.dao.MessageDao;
import com.rentafen.android.chat.download.ChatPhotoDownloader;
import com.rentafen.android.chat.download.DownloadRetry;
import com.rentafen.android.chat.model.Friend;
import com.rentafen.android.chat.model.Message;

import java.util.List;

import retrofit.RetrofitError;

public class ReceiverLogic {

	/**
	 * Ids of 0 or below are never acknowledged; any other id starts with a fresh ChatRetry.
	 */
	private static void sendRetry(final long msgid) {
		if (msgid > 0) {
			ChatRetry retry = new ChatRetry();
			retry.setMessageId(msgid);
			updateReceiveStatus(retry);
		}
	}

	private static void handleChat(Context context, Chat chat) {
		if (chat != null) {
			Message msg = ChatConveter.convertMessage(chat);

			if (chat.getGroup() != null) {
				msg.setMessageState(0);

				// Group type 4 is stored as a server message with the sender forced to -10000 and
				// a friend built from the chat. Only types 1, 2 and 3 are handled here; other
				// types are neither stored nor acknowledged.
				if (chat.getGroup().getGroup_type() == 4) {
					msg.setFromUid(-10000L);
					Friend friend = ChatConveter.convertFriend(chat);

					if (msg.getMessageType() == 1) {
						saveServerMessage(context, friend, msg, chat.getGroup().getGroup_id(), chat.getGroup().getGroup_type(), true, true);
					} else if (msg.getMessageType() == 2) {
						handleFriendPhotoMessage(context, friend, chat, msg);
					} else if (msg.getMessageType() == 3) {
						saveGroupMessageWithFriend(context, friend, msg, chat.getGroup().getGroup_id(), chat.getGroup().getGroup_type());
					}
				} else {
					// Other groups accept only types 2 and 1, so a type 3 message here is dropped.
					if (msg.getMessageType() == 2) {
						handleGroupPhotoMessage(context, msg, chat);
					} else if (msg.getMessageType() == 1) {
						saveGroupMessage(context, msg, chat, true, true);
					}
				}

			} else {
				Friend friend = ChatConveter.convertFriend(chat);
				msg.setMessageState(0);

				if (msg.getMessageType() == 2) {
					handlePhotoMessageWithFriend(context, msg, chat, friend);
				} else if (msg.getMessageType() == 1) {
					saveFriendMessage(context, msg, friend, true, true);
				}
			}

		}
	}

	private static void handleFriendPhotoMessage(final Context context, final Friend friend, Chat chat, Message msg) {
		// The first save is silent, so the message exists locally before the download finishes.
		// Both saves pass resend as true, so an acknowledgement is requested each time. If the
		// insert gave the message an id, the callback's save takes the update path.
		saveServerMessage(context, friend, msg, chat.getGroup().getGroup_id(), chat.getGroup().getGroup_type(), false, true);
		final long groupid = chat.getGroup().getGroup_id();
		final int grouptype = chat.getGroup().getGroup_type();
		ChatPhotoBody photoBody = JSON.parseObject(chat.getMessage().getBody(), ChatPhotoBody.class);
		DownloadRetry retry = new DownloadRetry(photoBody.getPic_small());
		ChatPhotoDownloader.getInstance().addTask(msg, retry, new ChatPhotoDownloader.GetLocalPathCallback() {

			@Override
			public void onGetLocalPath(Message msg, String localFilePath) {
				// A null path still leads to a saved and notified message, just without a local
				// file path.
				if (localFilePath != null) {
					msg.setLocalFilePath(localFilePath);
				}
				saveServerMessage(context, friend, msg, groupid, grouptype, true, true);
			}
		});
	}

	private static void saveGroupMessageWithFriend(Context context, Friend friend, Message msg, long groupId, int groupType) {
		saveServerMessage(context, friend, msg, groupId, groupType, true, true);
	}

	private static void handleGroupPhotoMessage(final Context context, Message msg, final Chat chat) {
		saveGroupMessage(context, msg, chat, false, true);
		ChatPhotoBody photoBody = JSON.parseObject(chat.getMessage().getBody(), ChatPhotoBody.class);
		DownloadRetry retry = new DownloadRetry(photoBody.getPic_small());
		ChatPhotoDownloader.getInstance().addTask(msg, retry, new ChatPhotoDownloader.GetLocalPathCallback() {

			@Override
			public void onGetLocalPath(Message msg, String localFilePath) {
				if (localFilePath != null) {
					msg.setLocalFilePath(localFilePath);
				}
				saveGroupMessage(context, msg, chat, true, true);
			}
		});
	}

	private static void handlePhotoMessageWithFriend(final Context context, Message msg, Chat chat, final Friend friend) {
		saveFriendMessage(context, msg, friend, false, true);
		ChatPhotoBody photoBody = JSON.parseObject(chat.getMessage().getBody(), ChatPhotoBody.class);
		DownloadRetry retry = new DownloadRetry(photoBody.getPic_small());
		ChatPhotoDownloader.getInstance().addTask(msg, retry, new ChatPhotoDownloader.GetLocalPathCallback() {

			@Override
			public void onGetLocalPath(Message msg, String localFilePath) {
				if (localFilePath != null) {
					msg.setLocalFilePath(localFilePath);
				}
				saveFriendMessage(context, msg, friend, true, true);
			}
		});
	}

	/**
	 * Any exception from storage or notification is caught here. Only a notifying save reports the
	 * failure, and an exception thrown before the resend step also skips the acknowledgement.
	 */
	private static void saveGroupMessage(Context context, Message msg, Chat chat, boolean notify, boolean resend) {
		try {
			MessageDao msgDao = new MessageDao(context);
			if (msg.getId() <= 0) {
				msgDao.insertGroupMessage(msg, chat.getGroup().getGroup_id(), chat.getGroup().getGroup_type());
			} else {
				msgDao.updateMessage(msg);
			}
			if (notify) {
				ChatNotify.notifyGroupMessageSaved(context, msg, chat.getGroup().getGroup_id(), chat.getGroup().getGroup_type());
			}
			if (resend) {
				sendRetry(msg.getMessageId());
			}
		} catch (Exception e) {
			if (notify) {
				ChatNotify.notifyGroupMessageSaveFailed(context, e);
			}
		}
	}

	private static void saveFriendMessage(Context context, Message msg, Friend friend, boolean notify, boolean resend) {
		try {
			MessageDao msgDao = new MessageDao(context);
			if (msg.getId() <= 0) {
				msgDao.insertMessage(msg, friend);
			} else {
				msgDao.updateMessage(msg);
			}
			if (notify) {
				ChatNotify.notifyMessageSaved(context, msg);
			}
			if (resend) {
				sendRetry(msg.getMessageId());
			}
		} catch (Exception e) {
			if (notify) {
				ChatNotify.notifyMessageSaveFailed(context, e);
			}
		}
	}

	static void saveServerMessage(Context context, Friend friend, Message msg, long groupId, int groupType, boolean notify, boolean resend) {
		try {
			// Type-4 group messages are always stored with state 0, whichever caller reached this
			// method.
			msg.setMessageState(0);
			MessageDao msgDao = new MessageDao(context);
			if (msg.getId() <= 0) {
				msgDao.insertServerMessage(msg, friend, groupId, groupType);
			} else {
				msgDao.updateMessage(msg);
			}

			if (notify) {
				ChatNotify.notifyServiceMessageSaved(context, msg);
			}
			if (resend) {
				sendRetry(msg.getMessageId());
			}
		} catch (Exception e) {
			if (notify) {
				ChatNotify.notifyServiceMessageSaveFailed(context, e);
			}
		}
	}

	static void updateReceiveStatus(final ChatRetry retry) {
		// The message id is sent as a decimal string together with status 3.
		UpdateMsgStatusParams params = new UpdateMsgStatusParams(retry.getMessageId() + "", 3);
		ApiClient.chatService.updateMessageReceiveStatus(params, new HttpRequestCallback<Integer>() {

			@Override
			public void onSuccess(Integer data) {
				// 什么都不用管了
			}

			@Override
			public void onError(int errCode, String errMsg) {
				// Errors and network failures share one counter. If it starts at 0, the failures
				// raise it to 1, 2 and then 3, where retrying stops, so at most three requests are
				// made.
				retry.setRetryTime(retry.getRetryTime() + 1);
				if (retry.getRetryTime() < 3) {
					updateReceiveStatus(retry);
				}
			}

			@Override
			public void onFailure(RetrofitError error) {
				retry.setRetryTime(retry.getRetryTime() + 1);
				if (retry.getRetryTime() < 3) {
					updateReceiveStatus(retry);
				}
			}
		});
	}

	public synchronized static void handleMessage(Context context, PushMessage pushMessage, ChatMe chatMe) {
		if (pushMessage != null && pushMessage.getMsg_content() != null) {
			// Each array entry becomes one ChatMessage; null entries are skipped below.
			List<ChatMessage> chatMessages = JSON.parseArray(pushMessage.getMsg_content(), ChatMessage.class);
			for (ChatMessage chatMessage : chatMessages) {
				if (chatMessage != null) {
					// The Chat's concrete kind is chosen by the entry's msg_type, and the current
					// user is attached before routing.
					Chat chat = ChatFactory.createChat(chatMessage.getMsg_type()).setMessage(chatMessage).build();
					chat.setMe(chatMe);
					handleChat(context, chat);
				}

			}
		}

	}
}
