package com.rentafen.android.anjulife.chat.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.chat.adapter.ChatAdapter;
import com.rentafen.android.anjulife.chat.adapter.GroupChatMemberAdapter;
import com.rentafen.android.anjulife.chat.operation.SendLogic;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.anjulife.useraccount.activities.UserAccountMainActivity;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.request.chat.SendGroupMessageParams;
import com.rentafen.android.api.response.chat.UserList;
import com.rentafen.android.chat.dao.MessageDao;
import com.rentafen.android.chat.dao.SessionDao;
import com.rentafen.android.chat.model.Message;
import com.rentafen.android.chat.model.Session;

import java.sql.SQLException;
import java.util.List;

import retrofit.RetrofitError;

/**
 * 描述: 小组群聊，右上角打开成员列表.
 */
public class GroupChatActivity extends BaseChatActivity {

    private ListView memberList;

    private long groupId;
    private int groupType;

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
            showReceived(message);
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

    public GroupChatActivity() {
        super("action_group_");
    }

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

        memberList = (ListView) findViewById(R.id.member_list);
        memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserList.User user = (UserList.User) parent.getItemAtPosition(position);
                UserAccountMainActivity.start(GroupChatActivity.this, user.getUser_id());
            }
        });
        loadMembers();

        ChatAdapter adapter = new ChatAdapter(this);
        adapter.setChatType(groupType);
        adapter.setIsGroupChat(true);
        adapter.setGroupId(groupId);
        adapter.setGroupType(groupType);
        startChat(adapter, messageReceiver, new IntentFilter("com.rentafen.android.chat.group.message.success.action"));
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

    @Override
    protected long targetId() {
        return groupId;
    }

    @Override
    protected List<Message> queryMessages(long beforeDbId, int pageSize) throws SQLException {
        return messageDao.queryGroupMessage(selfUid, groupId, groupType, beforeDbId, pageSize);
    }

    /**
     * Uploads the photo of a stored own message, then sends it to the group; a failed upload marks
     * the message failed.
     */
    @Override
    protected void uploadPhoto(final Message message) {
        uploadPhoto(message, new PhotoSender() {
            @Override
            public void send(String sendBody, String localBody) {
                SendLogic.requestSendGroupPhotoMessageApi(groupId, groupType, message,
                        new SendGroupMessageParams(groupType, groupId, sendBody), localBody);
            }

            @Override
            public void fail() {
                SendLogic.handleGroupPhotoError(groupId, groupType, message);
            }
        });
    }

    @Override
    protected void sendPhotoMessage(String path) {
        SendLogic.sendGroupPhotoMessage(selfUid, groupId, groupType, path);
    }

    @Override
    protected void sendTextMessage(String body) {
        SendLogic.sendGroupTextMessage(new SendGroupMessageParams(groupType, groupId, body), selfUid, body);
    }

    /** Back closes an open input panel first (the base's), then the member list. */
    @Override
    public void onBackPressed() {
        if (memberList != null && memberList.isShown() && !chatInput.isCustomPanelShow()) {
            memberList.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
