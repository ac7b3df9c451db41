package com.rentafen.android.anjulife.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.chat.adapter.ChatAdapter;
import com.rentafen.android.anjulife.chat.adapter.MoreInputAdapter;
import com.rentafen.android.anjulife.chat.utils.BroadcastUtils;
import com.rentafen.android.anjulife.chat.views.ChatInput;
import com.rentafen.android.anjulife.common.activities.BaseActivity;
import com.rentafen.android.anjulife.common.utils.KeyboardHeightUtils;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.response.comm.UploadImageEntity;
import com.rentafen.android.api.response.comm.UploadImageRet;
import com.rentafen.android.chat.api.ChatPhotoBody;
import com.rentafen.android.chat.api.ChatSendPhotoBody;
import com.rentafen.android.chat.api.ChatTextBody;
import com.rentafen.android.chat.dao.MessageDao;
import com.rentafen.android.chat.dao.SessionDao;
import com.rentafen.android.chat.model.Message;
import com.rentafen.android.uicomponent.imagepicker.ImagePicker;
import com.rentafen.android.uicomponent.imagepicker.entity.LocalImage;
import com.rentafen.android.uicomponent.views.ResizeLayout;
import com.rentafen.android.utils.TextUtil;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * 描述: 一对一聊天与小组群聊的共同部分: the messages paged from chat.db, the input with emoji and
 * photos, own messages followed through SendLogic's broadcasts, received ones shown and read.
 */
public abstract class BaseChatActivity extends BaseActivity implements ChatInput.OnOperationListener,
        ChatInput.AdjustListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        EmojiconsFragment.OnEmojiconClickedListener {

    private static final int PAGE_SIZE = 20;
    private static final int REQUEST_GALLERY = 1;
    private static final int REQUEST_CAMERA = 2;

    protected ListView listView;
    protected ChatInput chatInput;
    protected ChatAdapter adapter;
    protected SessionDao sessionDao;
    protected MessageDao messageDao;
    private final ImagePicker imagePicker = ImagePicker.getNewInstance();

    protected long selfUid;
    protected long sessionId;
    private boolean receiversRegistered;
    private BroadcastReceiver messageReceiver;

    /** "action_" for one-to-one messages, "action_group_" for a group's: SendLogic's broadcasts. */
    private final String sendActionPrefix;

    /** Sends an uploaded photo, or marks its message failed. */
    protected interface PhotoSender {
        void send(String sendBody, String localBody);

        void fail();
    }

    protected BaseChatActivity(String sendActionPrefix) {
        this.sendActionPrefix = sendActionPrefix;
    }

    /** The friend's or the group's id: the to_uid of own messages. */
    protected abstract long targetId();

    /** The page of this chat's messages older than the given db id, oldest first. */
    protected abstract List<Message> queryMessages(long beforeDbId, int pageSize) throws SQLException;

    protected abstract void sendTextMessage(String body);

    protected abstract void sendPhotoMessage(String path);

    /** Uploads the photo of a stored own message, then sends it. */
    protected abstract void uploadPhoto(Message message);

    /**
     * Own messages, from SendLogic: stored (then a photo is uploaded), state changed, or not
     * stored.
     */
    private final BroadcastReceiver sendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Message message = intent.getParcelableExtra("extra_data");
            if (message == null || message.getToUid() != targetId()) {
                return;
            }
            String action = intent.getAction();
            if ((sendActionPrefix + "add_msg").equals(action)) {
                sessionId = message.getSessionId();
                adapter.add(message);
                adjust();
                if (message.getMessageType() == 2 && message.getMessageState() == 2) {
                    uploadPhoto(message);
                }
            } else if ((sendActionPrefix + "msg_state_changed").equals(action)) {
                adapter.updata(message);
            } else {
                toast("消息发送失败");
            }
        }
    };

    /**
     * At the top of the list, older messages are loaded in front.
     */
    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0) {
                loadMessages(adapter.getFirstMsgId());
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Uploads the photo of a stored own message and hands the sender {pic_host, pic_id}; the
     * message keeps the picture's URL as its body. A failed upload marks the message failed.
     */
    protected static void uploadPhoto(Message message, final PhotoSender sender) {
        TypedFile file = new TypedFile("image/*", new File(message.getLocalFilePath()));
        ApiClient.imageUploaderService.upload(file, new Callback<UploadImageRet>() {
            @Override
            public void success(UploadImageRet ret, Response response) {
                if (ret == null || !ret.isOk() || ret.getImage() == null) {
                    sender.fail();
                    return;
                }
                UploadImageEntity image = ret.getImage();
                ChatSendPhotoBody sendBody = new ChatSendPhotoBody();
                sendBody.setPic_host(image.getHost());
                sendBody.setPic_id(image.getId());
                String url = image.getHost() + "/" + image.getId();
                sender.send(JSON.toJSONString(sendBody), new ChatPhotoBody(url, url).toJsonString());
            }

            @Override
            public void failure(RetrofitError error) {
                sender.fail();
            }
        });
    }

    /**
     * After the layout: the input, the list with the newest page, and the receivers of own and of
     * pushed messages.
     */
    protected void startChat(ChatAdapter adapter, BroadcastReceiver messageReceiver, IntentFilter messageFilter) {
        initInput();
        this.adapter = adapter;
        listView = (ListView) findViewById(R.id.chat_list);
        listView.setAdapter(adapter);
        loadMessages(Long.MAX_VALUE);
        listView.setOnScrollListener(scrollListener);

        BroadcastUtils.reg(this, sendReceiver, BroadcastUtils.filter(new String[]{sendActionPrefix + "add_msg",
                sendActionPrefix + "msg_state_changed", sendActionPrefix + "add_msg_fail"}));
        this.messageReceiver = messageReceiver;
        registerReceiver(messageReceiver, messageFilter);
        receiversRegistered = true;
    }

    private void initInput() {
        chatInput = (ChatInput) findViewById(R.id.chat_input);
        chatInput.setOperationListener(this);
        chatInput.setAdjustListener(this);
        List<MoreInputAdapter.MoreItem> items = new ArrayList<>();
        items.add(new MoreInputAdapter.MoreItem(R.mipmap.chat_more_gallery, "图片"));
        items.add(new MoreInputAdapter.MoreItem(R.mipmap.chat_more_camera, "拍照"));
        chatInput.setMoreAdapter(new MoreInputAdapter(this, items), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    imagePicker.pickImagesFormGallery(BaseChatActivity.this, 1, REQUEST_GALLERY);
                } else {
                    imagePicker.pickImagesFormCamera(BaseChatActivity.this, REQUEST_CAMERA, "AnjuLife");
                }
            }
        });
        ((ResizeLayout) findViewById(R.id.chat_root_view)).setResizeListener(new ResizeLayout.SizeChangeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                // A shrink of more than 300 px is the keyboard opening, a growth its closing.
                int height = oldh - h;
                if (height > 300) {
                    if (KeyboardHeightUtils.getKeyboardHeight() != height) {
                        KeyboardHeightUtils.setKeyboardHeight(height);
                        chatInput.setImmHeight(height);
                    }
                } else if (height < -300 && oldh != 0 && !chatInput.isCustomPanelShow() && chatInput.isImmShow()) {
                    chatInput.setIsImmShow(false);
                    chatInput.onImmHide();
                }
            }
        });
    }

    /**
     * Loads the page of messages older than the given db id, in front of those shown; the first
     * page (Long.MAX_VALUE) is the newest and marks the chat read.
     */
    private void loadMessages(long beforeDbId) {
        if (beforeDbId <= 0) {
            return;
        }
        List<Message> messages = null;
        try {
            messages = queryMessages(beforeDbId, PAGE_SIZE);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (messages == null || messages.isEmpty()) {
            return;
        }
        adapter.addAllToFront(messages);
        if (beforeDbId == Long.MAX_VALUE) {
            adjust();
            markRead(messages.get(messages.size() - 1).getId());
        } else {
            listView.setSelection(messages.size());
        }
    }

    private void markRead(long messageDbId) {
        if (sessionId <= 0) {
            return;
        }
        try {
            sessionDao.updateSession(sessionId, messageDbId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** A pushed message of this chat: shown (or its shown copy updated) and read. */
    protected void showReceived(Message message) {
        boolean shown = false;
        for (Message m : adapter.getData()) {
            shown |= m.getId() == message.getId();
        }
        if (shown) {
            adapter.updata(message);
        } else {
            adapter.add(message);
            adjust();
        }
        markRead(message.getId());
    }

    private void sendPhoto(String path) {
        chatInput.hideCustomPanel();
        sendPhotoMessage(path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GALLERY) {
            for (LocalImage image : imagePicker.getImagesFromGallery(resultCode, data)) {
                sendPhoto(image.getData());
            }
        } else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            String path = imagePicker.getImageFromCamera(resultCode, this, data);
            if (path != null) {
                sendPhoto(path);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (chatInput != null && chatInput.isCustomPanelShow()) {
            chatInput.hideCustomPanel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (chatInput != null) {
            chatInput.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!receiversRegistered) {
            return;
        }
        BroadcastUtils.unreg(this, sendReceiver);
        unregisterReceiver(messageReceiver);
        chatInput.removeOperationListener();
        if (adapter.getLastItem() != null) {
            markRead(adapter.getLastItem().getId());
        }
    }

    @Override
    public void onSend(String content) {
        // 空白消息不发送
        if (!TextUtil.isValidText(content)) {
            return;
        }
        sendTextMessage(new ChatTextBody(content).toJsonString());
        chatInput.clearText();
    }

    @Override
    public void onHideImm(boolean isEmpty) {
    }

    @Override
    public void adjust() {
        listView.setSelection(adapter.getCount() - 1);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        chatInput.onEmojiconBackspaceClicked(v);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        chatInput.onEmojiconClicked(emojicon);
    }
}
