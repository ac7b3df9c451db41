package com.rentafen.android.anjulife.chat.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.chat.adapter.ChatAdapter;
import com.rentafen.android.anjulife.chat.adapter.GroupChatMemberAdapter;
import com.rentafen.android.anjulife.chat.adapter.MoreInputAdapter;
import com.rentafen.android.anjulife.chat.operation.SendLogic;
import com.rentafen.android.anjulife.chat.utils.BroadcastUtils;
import com.rentafen.android.anjulife.chat.views.ChatInput;
import com.rentafen.android.anjulife.common.activities.BaseActivity;
import com.rentafen.android.anjulife.common.utils.KeyboardHeightUtils;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.anjulife.useraccount.activities.UserAccountMainActivity;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.request.chat.SendGroupMessageParams;
import com.rentafen.android.api.response.chat.UserList;
import com.rentafen.android.api.response.comm.UploadImageEntity;
import com.rentafen.android.api.response.comm.UploadImageRet;
import com.rentafen.android.chat.api.ChatPhotoBody;
import com.rentafen.android.chat.api.ChatSendPhotoBody;
import com.rentafen.android.chat.api.ChatTextBody;
import com.rentafen.android.chat.dao.MessageDao;
import com.rentafen.android.chat.dao.SessionDao;
import com.rentafen.android.chat.model.Message;
import com.rentafen.android.chat.model.Session;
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
 * 描述: 小组群聊，右上角打开成员列表.
 */
public class GroupChatActivity extends BaseActivity implements ChatInput.OnOperationListener,
        ChatInput.AdjustListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        EmojiconsFragment.OnEmojiconClickedListener {

    private static final int PAGE_SIZE = 20;
    private static final int REQUEST_GALLERY = 1;
    private static final int REQUEST_CAMERA = 2;

    private ListView listView;
    private ListView memberList;
    private ChatInput chatInput;
    private ChatAdapter adapter;
    private SessionDao sessionDao;
    private MessageDao messageDao;
    private final ImagePicker imagePicker = ImagePicker.getNewInstance();

    private long groupId;
    private int groupType;
    private long selfUid;
    private long sessionId;
    private boolean receiversRegistered;

    /**
     * Own group messages, from SendLogic: stored (then a photo is uploaded), state changed, or not
     * stored.
     */
    private final BroadcastReceiver sendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Message message = intent.getParcelableExtra("extra_data");
            if (message == null || message.getToUid() != groupId) {
                return;
            }
            String action = intent.getAction();
            if ("action_group_add_msg".equals(action)) {
                sessionId = message.getSessionId();
                adapter.add(message);
                adjust();
                if (message.getMessageType() == 2 && message.getMessageState() == 2) {
                    uploadPhoto(message);
                }
            } else if ("action_group_msg_state_changed".equals(action)) {
                adapter.updata(message);
            } else {
                toast("消息发送失败");
            }
        }
    };

    /**
     * Group messages received through push (ReceiverLogic): those of this group are shown and read.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Message message = intent.getParcelableExtra("EXTRA_GROUP_MESSAGE");
            if (message == null || intent.getLongExtra("EXTRA_GROUP_ID", 0) != groupId
                    || intent.getIntExtra("EXTRA_GROUP_TYPE", -1) != groupType) {
                return;
            }
            sessionId = message.getSessionId();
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
    };

    /**
     * The toolbar's right text shows or hides the member list.
     */
    private final View.OnClickListener membersToggle = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            memberList.setVisibility(memberList.isShown() ? View.GONE : View.VISIBLE);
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

    public static void starForResult(Activity activity, Long groupId, int groupType, int requestCode) {
        Intent intent = new Intent(activity, GroupChatActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_type", groupType);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initViews() {
        setPageId("6-620000");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getLongExtra("group_id", 0);
        groupType = getIntent().getIntExtra("group_type", 0);
        if (!UserAccountCenter.getInstance().isLogin() || groupId <= 0) {
            finish();
            return;
        }
        selfUid = UserAccountCenter.getInstance().getLoginedUser().getUser_id();
        sessionDao = new SessionDao(this);
        messageDao = new MessageDao(this);
        try {
            Session session = sessionDao.queryGroupSession(selfUid, groupId, groupType);
            sessionId = session != null ? session.getId() : 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_group_chat);
        setToolbarBackIcon();
        toolbarDelegate.setCenterTitle(getString(R.string.interest_group_chat));
        toolbarDelegate.setRightText("成员", membersToggle);
        initInput();

        adapter = new ChatAdapter(this);
        adapter.setChatType(groupType);
        adapter.setIsGroupChat(true);
        adapter.setGroupId(groupId);
        adapter.setGroupType(groupType);
        listView = (ListView) findViewById(R.id.chat_list);
        listView.setAdapter(adapter);
        loadMessages(Long.MAX_VALUE);
        listView.setOnScrollListener(scrollListener);

        memberList = (ListView) findViewById(R.id.member_list);
        memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserList.User user = (UserList.User) parent.getItemAtPosition(position);
                UserAccountMainActivity.start(GroupChatActivity.this, user.getUser_id());
            }
        });
        loadMembers();

        BroadcastUtils.reg(this, sendReceiver, BroadcastUtils.filter(new String[]{"action_group_add_msg",
                "action_group_msg_state_changed", "action_group_add_msg_fail"}));
        registerReceiver(messageReceiver, new IntentFilter("com.rentafen.android.chat.group.message.success.action"));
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
                    imagePicker.pickImagesFormGallery(GroupChatActivity.this, 1, REQUEST_GALLERY);
                } else {
                    imagePicker.pickImagesFormCamera(GroupChatActivity.this, REQUEST_CAMERA, "AnjuLife");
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
     * The group's members (belong_id = group id, search_type = group type); the detail that
     * started this screen reloads its own count on RESULT_OK.
     */
    private void loadMembers() {
        ApiClient.chatService.getUserList(String.valueOf(groupId), String.valueOf(groupType), "1", "100",
                new HttpRequestCallback<UserList>() {
                    @Override
                    public void onSuccess(UserList userList) {
                        if (isFinishing() || userList == null || userList.getUsers() == null) {
                            return;
                        }
                        memberList.setAdapter(new GroupChatMemberAdapter(GroupChatActivity.this, userList.getUsers()));
                        toolbarDelegate.setRightText("成员(" + userList.getTotal() + ")", membersToggle);
                        setResult(RESULT_OK);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        toast(errorMsg);
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                    }
                });
    }

    /**
     * Loads the page of messages older than the given db id, in front of those shown; the first
     * page (Long.MAX_VALUE) is the newest and marks the group read.
     */
    private void loadMessages(long beforeDbId) {
        if (beforeDbId <= 0) {
            return;
        }
        List<Message> messages = null;
        try {
            messages = messageDao.queryGroupMessage(selfUid, groupId, groupType, beforeDbId, PAGE_SIZE);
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

    /**
     * Uploads the photo of a stored own message, then sends it to the group as {pic_host, pic_id};
     * the message keeps the picture's URL as its body. A failed upload marks the message failed.
     */
    private void uploadPhoto(final Message message) {
        TypedFile file = new TypedFile("image/*", new File(message.getLocalFilePath()));
        ApiClient.imageUploaderService.upload(file, new Callback<UploadImageRet>() {
            @Override
            public void success(UploadImageRet ret, Response response) {
                if (ret == null || !ret.isOk() || ret.getImage() == null) {
                    SendLogic.handleGroupPhotoError(groupId, groupType, message);
                    return;
                }
                UploadImageEntity image = ret.getImage();
                ChatSendPhotoBody sendBody = new ChatSendPhotoBody();
                sendBody.setPic_host(image.getHost());
                sendBody.setPic_id(image.getId());
                String url = image.getHost() + "/" + image.getId();
                SendLogic.requestSendGroupPhotoMessageApi(groupId, groupType, message,
                        new SendGroupMessageParams(groupType, groupId, JSON.toJSONString(sendBody)),
                        new ChatPhotoBody(url, url).toJsonString());
            }

            @Override
            public void failure(RetrofitError error) {
                SendLogic.handleGroupPhotoError(groupId, groupType, message);
            }
        });
    }

    private void sendPhoto(String path) {
        chatInput.hideCustomPanel();
        SendLogic.sendGroupPhotoMessage(selfUid, groupId, groupType, path);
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
        } else if (memberList != null && memberList.isShown()) {
            memberList.setVisibility(View.GONE);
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
        String body = new ChatTextBody(content).toJsonString();
        SendLogic.sendGroupTextMessage(new SendGroupMessageParams(groupType, groupId, body), selfUid, body);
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
