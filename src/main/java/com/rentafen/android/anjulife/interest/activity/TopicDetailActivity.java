/*
 * Shows one topic's replies in a ReplyListFragment, with a message input bar for posting replies
 * and a toolbar popup menu for navigating, reporting or deleting the topic. A send goes through
 * onSend, then checkSensitiveWords, then sendReply, and finally replyCallback, which resets the
 * input and tells the fragment to refresh. The shared field atUserId holds the reply target:
 * showReplyDialog sets it, sendReply reads it, and a successful reply or onHideImm clears it.
 * updateMenu compares an author id with the logged-in user to set isAuthor, which decides whether
 * the popup's topic item deletes or reports. A login listener registered in onCreate and removed
 * in onDestroy resets the menu state and passes the user on to the fragment.
 */
package com.rentafen.android.anjulife.interest.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rentafen.android.anjulife.MainActivity;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.applog.UserUtil;
import com.rentafen.android.anjulife.common.utils.KeyboardHeightUtils;
import com.rentafen.android.anjulife.common.views.MessageInput;
import com.rentafen.android.anjulife.common.views.toolbar.LifePopupMenu;
import com.rentafen.android.anjulife.interest.fragment.ReplyListFragment;
import com.rentafen.android.anjulife.interest.util.TopicChangeManager;
import com.rentafen.android.anjulife.login.activities.LoginActivity;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.request.interest.DeleteTopicParams;
import com.rentafen.android.api.request.interest.ReportParams;
import com.rentafen.android.api.request.interest.TopicDoReplyParams;
import com.rentafen.android.api.response.interest.Reply;
import com.rentafen.android.api.response.interest.ReplyId;
import com.rentafen.android.api.response.user.User;
import com.rentafen.android.uicomponent.views.ResizeLayout;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;

/**
 *TopicDetailActivity
 *话题详情页
 */

public class TopicDetailActivity extends InterestBaseActivity implements View.OnTouchListener,
        MessageInput.OnOperationListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        EmojiconsFragment.OnEmojiconClickedListener {

    /**
     * Read from the launch intent in onCreate; it is 0 when the extra is absent. It is sent with
     * every reply, report and delete request.
     */
    private long topicId;
    ResizeLayout resizeLayout;
    MessageInput messageInput;
    ReplyListFragment replyFragment;
    /**
     * User id of the reply being answered; 0 means the reply goes to the topic itself, and only
     * values above 0 are sent as at_who.
     */
    long atUserId;
    /**
     * Recomputed on every updateMenu call and read by the popup's topic item to choose between
     * delete and report.
     */
    boolean isAuthor;
    /**
     * Guards updateMenu so the popup's topic item is replaced only once, until a login clears this
     * flag again.
     */
    boolean menuUpdated;
    /* 回复弹窗项目 */
    final String[] otherReplyItems = {"回复", "举报", "取消"};
    /**
     * Shares its texts with otherReplyItems, which matters because the dialog callback matches
     * selections by text and not by index.
     */
    private final String[] ownReplyItems = {"回复", "取消"};
    /* 输入框输入监听 */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the send button when the text becomes non-empty and hides it when the text is
            // empty. The event is logged only on the hidden-to-visible change, not on every
            // keystroke.
            if (s.length() > 0) {
                if (messageInput.getSend().getVisibility() == View.GONE) {
                    messageInput.getSend().setVisibility(View.VISIBLE);
                    // The event carries the target user id only while replying to a specific
                    // reply.
                    if (atUserId > 0) {
                        UserUtil.getInstance().setActionEventWithUserId(pageId, "1-130014", String.valueOf(atUserId));
                    } else {
                        UserUtil.getInstance().setActionEvent(pageId, "1-130014");
                    }
                }
            } else {
                if (messageInput.getSend().getVisibility() == View.VISIBLE) {
                    messageInput.getSend().setVisibility(View.GONE);
                }
            }
        }
    };
    /*用户登录监听*/
    private UserAccountCenter.UserLoginStatusChangedListener loginListener = new UserAccountCenter.UserLoginStatusChangedListener() {
        @Override
        public void onLoginStatusChanged(User user) {
            // A null user is ignored, so a logout changes neither the menu flag nor the fragment.
            if (user != null) {
                // Clearing the flag lets the next updateMenu call rebuild the topic item for the
                // newly logged-in user.
                menuUpdated = false;
                replyFragment.onLogin(user);
            }
        }
    };

    /* 敏感词检测 */
    private void checkSensitiveWords(final String content) {
        // Send stays disabled while the check is in flight. Every failure path below re-enables
        // it; on a pass, sendReply or its reply callback re-enables it.
        messageInput.setSendEnabled(false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", content);
        ApiClient.interestService.sensitiveWordsCheck(params, new HttpRequestCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                // Only a result of 1 counts as a pass and goes on to sendReply; any other value
                // leaves the text in place with a warning.
                if (result == 1) {
                    sendReply(content);
                } else {
                    toast("您输入内容具有敏感词汇，请删除");
                    messageInput.setSendEnabled(true);
                }
            }

            @Override
            public void onFailure(RetrofitError retrofitError) {
                toast(retrofitError.getMessage());
                messageInput.setSendEnabled(true);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                toast(errorMsg);
                messageInput.setSendEnabled(true);
            }
        });
    }

    /* 发送回复 */
    final void sendReply(String content) {
        // checkLogin opens the login screen when logged out, so a send by a logged-out user ends
        // here without a request, and send is re-enabled for after the login.
        if (!checkLogin() || TextUtils.isEmpty(content)) {
            messageInput.setSendEnabled(true);
            return;
        }

        // The event is logged only after the login and empty-text checks have passed.
        UserUtil.getInstance().setActionEvent(pageId, "1-130015");

        // Safe to dereference here because checkLogin just confirmed a logged-in user.
        final long user_id = UserAccountCenter.getInstance().getLoginedUser().getUser_id();
        TopicDoReplyParams params = new TopicDoReplyParams();
        params.setTopic_id(topicId);
        params.setUser_id(user_id);
        params.setContent(content);
        // An id of 0 sends no at_who, so the reply is addressed to the topic.
        if (atUserId > 0)
            params.setAt_who(String.valueOf(atUserId));
        ApiClient.interestService.doReply(params, replyCallback());
    }

    /* 设置返回按钮 */
    private void initBackIcon() {
        toolbarDelegate.setLeftIcon(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back first closes an open emoji panel or keyboard, and only finishes the
                // activity when neither is showing.
                if (messageInput.isFaceShow() || messageInput.isImmShow()) {
                    messageInput.onPause();
                } else {
                    finish();
                }
            }
        });
    }

    /* 初始化当前页的toolbar,首页、小组消息、我的小组 */
    private void initPopupMenu() {
        String[] titles = {"首页", "小组消息", "我的小组"};
        getLifePopupMenu().setItems(new int[]{R.mipmap.xqz_xl_icon_home, R.mipmap.xqz_xl_icon_message, R.mipmap.xqz_xl_icon_interest}, titles);
        getLifePopupMenu().setOnMenuItemClickListener(new LifePopupMenu.OnMenuItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 2 match the three items set above; position 3 is the topic action
                // whose content updateMenu installs.
                switch (position) {
                    case 0:
                        UserUtil.getInstance().setActionEvent(pageId, "1-130003");
                        startActivity(new Intent(TopicDetailActivity.this, MainActivity.class));
                        // Finishing after starting the main screen keeps this page from staying
                        // under it.
                        finish();
                        break;

                    case 1:
                        UserUtil.getInstance().setActionEvent(pageId, "1-130004");
                        if (checkLogin())
                            InterestMessageActivity.start(TopicDetailActivity.this);
                        break;

                    case 2:
                        UserUtil.getInstance().setActionEvent(pageId, "1-130006");
                        startActivity(new Intent(TopicDetailActivity.this, MyInterestGroupActivity.class));
                        break;

                    // isAuthor selects both the logged event and the dialog: authors get a delete
                    // confirmation, everyone else a report confirmation.
                    case 3:
                        UserUtil.getInstance().setActionEvent(pageId, isAuthor ? "1-130007" : "1-130005");
                        if (checkLogin()) {
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(TopicDetailActivity.this);
                            if (!isAuthor) {
                                builder.content("是否举报该话题？")
                                        .positiveText("是")
                                        .negativeText("否")
                                        .autoDismiss(true)
                                        .callback(new MaterialDialog.ButtonCallback() {
                                            @Override
                                            public void onPositive(MaterialDialog dialog) {
                                                UserUtil.getInstance().setActionEvent("1-260000", "1-260002");
                                                reportTopic();
                                            }

                                            @Override
                                            public void onNegative(MaterialDialog dialog) {
                                                UserUtil.getInstance().setActionEvent("1-260000", "1-260003");
                                                super.onNegative(dialog);
                                            }
                                        })
                                        .show();
                                // Logged right after show, so it records that the dialog was
                                // displayed, separately from the button events in the callback.
                                UserUtil.getInstance().setActionEvent("1-260000", "1-260001");
                            } else {
                                builder.content("是否删除该话题，删除后将不能恢复？")
                                        .positiveText("是")
                                        .negativeText("否")
                                        .autoDismiss(true)
                                        .callback(new MaterialDialog.ButtonCallback() {
                                            @Override
                                            public void onPositive(MaterialDialog dialog) {
                                                UserUtil.getInstance().setActionEvent("1-250000", "1-250002");
                                                deleteTopic();
                                            }

                                            @Override
                                            public void onNegative(MaterialDialog dialog) {
                                                UserUtil.getInstance().setActionEvent("1-250000", "1-250003");
                                                super.onNegative(dialog);
                                            }
                                        })
                                        .show();
                                // Same display event as above, for the delete dialog.
                                UserUtil.getInstance().setActionEvent("1-250000", "1-250001");
                            }
                        }
                        break;
                }
            }
        });
    }

    /* 初始化输入框、遮罩和布局尺寸监听 */
    private void initInput() {
        messageInput = (MessageInput) findViewById(R.id.message_input);
        messageInput.setOperationListener(this);
        messageInput.addTextChangedListener(inputWatcher);

        // Touches on the mask go to onTouch, where they close the input panels.
        findViewById(R.id.mask).setOnTouchListener(this);

        resizeLayout = (ResizeLayout) findViewById(R.id.topic_rootView);
        resizeLayout.setResizeListener(new ResizeLayout.SizeChangeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                // A positive difference means the root layout shrank, which is read as the
                // keyboard opening. For example, oldh 1800 and h 1100 give 700, which is above
                // 300.
                int mHeight = oldh - h;
                if (mHeight > 300) {
                    // The height is stored and pushed to the input only when it differs, so
                    // repeated opens at the same height do nothing.
                    if (KeyboardHeightUtils.getKeyboardHeight() != mHeight) {
                        KeyboardHeightUtils.setKeyboardHeight(mHeight);
                        messageInput.setImmHeight(mHeight);
                    }
                } else if (mHeight < -300) {
                    if (oldh != 0 && !messageInput.isFaceShow() && messageInput.isImmShow()) {
                        messageInput.setIsImmShow(false);
                        messageInput.onImmHide();
                    }
                }
            }
        });
    }

    /* 判断用户是否登录 */
    final boolean checkLogin() {
        // Calling this opens the login screen as a side effect whenever it returns false.
        if (!UserAccountCenter.getInstance().isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            return false;
        } else {
            return true;
        }
    }

    private HttpRequestCallback<ReplyId> replyCallback() {
        return new HttpRequestCallback<ReplyId>() {
            @Override
            public void onSuccess(ReplyId result) {
                // On success the hint goes back to the topic-level text and atUserId to 0, so the
                // next send targets the topic unless another reply is picked.
                messageInput.setHint("回复楼主", "");
                messageInput.onPause();
                atUserId = 0;
                replyFragment.onReplySuccess();
                messageInput.setSendEnabled(true);
                // Broadcasts a fixed action string so receivers outside this activity can react to
                // a new reply.
                sendBroadcast(new Intent("com.rentafen.android.anjulife.ACTION_REPLY_SUCCESS"));
            }

            @Override
            public void onFailure(RetrofitError retrofitError) {
                toast("网络异常");
                messageInput.setSendEnabled(true);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                toast(errorMsg);
                messageInput.setSendEnabled(true);
            }
        };
    }

    /* 举报话题 */
    final void reportTopic() {
        // Callers reach this only through the popup branch that already passed checkLogin, so a
        // logged-in user is expected.
        final long user_id = UserAccountCenter.getInstance().getLoginedUser().getUser_id();
        ReportParams params = new ReportParams();
        params.setUser_id(user_id);
        // Type 1 with the topic id reports the topic; the reply dialog uses type 2 with the
        // reply's post id.
        params.setReport_type(1);
        params.setReport_id(topicId);
        ApiClient.interestService.report(params, new HttpRequestCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                // Any result other than 1 ends silently, with no message.
                if (result == 1)
                    toast("已举报");
            }

            @Override
            public void onFailure(RetrofitError retrofitError) {
                toast("网络异常");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                toast(errorMsg);
            }
        });
    }

    /* 删除话题 */
    final void deleteTopic() {
        final long user_id = UserAccountCenter.getInstance().getLoginedUser().getUser_id();
        DeleteTopicParams params = new DeleteTopicParams();
        params.setUser_id(user_id);
        params.setTopic_id(topicId);
        // The request carries a fixed type of 1 together with the topic id.
        params.setType(1);
        ApiClient.interestService.deleteTopic(params, new HttpRequestCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                // Only a result of 1 notifies the registered topic-change listener, if one exists,
                // and closes the page; other results leave the page open with no message.
                if (result == 1) {
                    toast("删除成功");
                    if (TopicChangeManager.getInstance().getTopicChangeListener() != null)
                        TopicChangeManager.getInstance().getTopicChangeListener().onChange();
                    finish();
                }
            }

            @Override
            public void onFailure(RetrofitError retrofitError) {
                toast("网络异常");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                toast(errorMsg);
            }
        });
    }

    /**
     * Launch helper; the extra key must match the one read in onCreate.
     */
    public static void start(Context context, long topicId) {
        Intent it = new Intent(context, TopicDetailActivity.class);
        it.putExtra("topicId", topicId);
        context.startActivity(it);
    }

    @Override
    protected void initViews() {
        // Sets the page id that all the event calls in this class pass as pageId.
        setPageId("1-130000");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        initBackIcon();
        initInput();
        // The transaction is started before topicId is read, but the fragment is created from
        // topicId after it is set, so it gets the real id.
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        /* 设置topId,menuUpdated */
        topicId = getIntent().getLongExtra("topicId", 0);
        menuUpdated = false;

        /* 添加回复list的fragment */
        replyFragment = ReplyListFragment.newInstance(topicId);
        // commitAllowingStateLoss lets the add go through even if state has already been saved, at
        // the cost of the add possibly not being restored.
        transaction.add(R.id.topic_detail_container, replyFragment)
                .commitAllowingStateLoss();

        // Paired with the removal in onDestroy; the listener uses replyFragment, which is assigned
        // just above.
        UserAccountCenter.getInstance().addUserLoginedLister(loginListener);/*注册登录监听器*/
        UserUtil.getInstance().setActionEvent(pageId, "1-130001", bp);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_topic_detail, menu);
        // The popup items are rebuilt each time the options menu is created, and updateMenu later
        // replaces the topic item.
        initMoreIconView(menu);
        initPopupMenu();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher and listeners registered in initInput and onCreate.
        messageInput.removeTextChangedListener(inputWatcher);
        messageInput.removeOperationListener();
        UserAccountCenter.getInstance().removeUserLoginedLister(loginListener);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        messageInput.onEmojiconBackspaceClicked(v);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        messageInput.onEmojiconClicked(emojicon);
    }

    @Override
    public void onHideImm(boolean mIsFetchKeyboard) {
        // Only a hide that reports the flag as true drops the reply target and restores the
        // topic-level hint.
        if (mIsFetchKeyboard) {
            messageInput.setHint("回复楼主", "");
            atUserId = 0;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open panel and consumes the event; otherwise normal back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (messageInput.isFaceShow() || messageInput.isImmShow()) {
                messageInput.onPause();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case R.id.item_topic_menu:
                UserUtil.getInstance().setActionEvent(pageId, "1-130002");
                // Shows the popup anchored to the toolbar, then falls through to the superclass
                // handling.
                getLifePopupMenu().show(toolbarDelegate.getToolbar());
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Closing the input panels before the superclass pause keeps the keyboard or emoji panel
        // from staying open when the page comes back.
        messageInput.onPause();
        super.onPause();
    }

    @Override
    public void onSend(String s) {
        // Every send first goes through the sensitive-word check; sending happens only through its
        // success callback.
        checkSensitiveWords(s);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.mask:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // Only a press while a panel is open is consumed; otherwise the touch passes
                    // through because the method returns false.
                    if (messageInput.isFaceShow() || messageInput.isImmShow()) {
                        // The 200 ms delay closes the panel after the current touch has been
                        // handled, not during it.
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                messageInput.onPause();
                            }
                        }, 200);
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Replaces the page with an error state: the reply list and input are hidden, and the stub is
     * inflated with the given message and a fixed image.
     */
    public void showIllegal(String errorMsg) {
        findViewById(R.id.topic_detail_container).setVisibility(View.GONE);
        findViewById(R.id.root_input_lay).setVisibility(View.GONE);

        ViewStub stub = (ViewStub) findViewById(R.id.illegal_view);
        View inflate = stub.inflate();
        TextView descTv = (TextView) inflate.findViewById(R.id.no_data_desc);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.no_data_img);

        descTv.setText(errorMsg);
        imageView.setImageResource(R.mipmap.comm_dy_icon_cry);
    }

    /* 显示回复弹窗 */
    public void showReplyDialog(final Reply reply) {
        // Logged-out users are sent to login and get no dialog.
        if (!checkLogin())
            return;

        final long user_id = UserAccountCenter.getInstance().getLoginedUser().getUser_id();
        // The user's own replies get the shorter list without the report option.
        final boolean isMine = reply.getAuthor_id() == user_id;

        new MaterialDialog.Builder(this)
                .items(isMine ? ownReplyItems : otherReplyItems)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // Matching by text works for both arrays. For example, cancel is index 1
                        // in ownReplyItems but index 2 in otherReplyItems, and both carry the same
                        // text, so either one reaches the cancel branch.
                        if (text.equals(otherReplyItems[0])) {            // 回复
                            messageInput.setHint(String.format("回复是%s", reply.getAuthor_name()), "");
                            // Sets the reply target, which sendReply reads and replyCallback or
                            // onHideImm clear.
                            atUserId = reply.getAuthor_id();
                            // The keyboard is opened after 100 ms, once the dialog has started to
                            // close.
                            resizeLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    messageInput.showImm(true);
                                }
                            }, 100L);
                            UserUtil.getInstance().setActionEvent(pageId, "1-130012");
                        } else if (text.equals(otherReplyItems[1])) {     // 举报
                            UserUtil.getInstance().setActionEvent(pageId, "1-130011");
                            final long user_id = UserAccountCenter.getInstance().getLoginedUser().getUser_id();
                            ReportParams params = new ReportParams();
                            params.setUser_id(user_id);
                            params.setReport_type(2);
                            // Type 2 with the reply's post id reports that single reply instead of
                            // the topic.
                            params.setReport_id(reply.getPost_id());
                            ApiClient.interestService.report(params, new HttpRequestCallback<Integer>() {
                                @Override
                                public void onSuccess(Integer result) {
                                    if (result == 1)
                                        toast("已举报");
                                }

                                @Override
                                public void onFailure(RetrofitError retrofitError) {
                                    toast("网络异常");
                                }

                                @Override
                                public void onError(int errorCode, String errorMsg) {
                                    toast(errorMsg);
                                }
                            });
                        } else if (text.equals(otherReplyItems[2])) {     // 取消
                            UserUtil.getInstance().setActionEvent(pageId, "1-130013");
                            dialog.dismiss();
                        }
                    }
                }).build().show();
    }

    /* 更新popmenu的选项 */
    public void updateMenu(long authorId) {
        // Logged-out users get -1, so isAuthor is true only if authorId is also -1.
        long loginId = UserAccountCenter.getInstance().isLogin() ? UserAccountCenter.getInstance().getLoginedUser().getUser_id() : (-1);
        isAuthor = loginId == authorId;
        // isAuthor is recomputed on every call, but the menu item is swapped only on the first
        // call after creation or after a login.
        if (!menuUpdated) {
            menuUpdated = true;
            if (isAuthor) {
                getLifePopupMenu().updateTopicMenu(R.mipmap.comm_title_icon_delete, "删除该话题");            //是本人的话
            } else {
                getLifePopupMenu().updateTopicMenu(R.mipmap.xqz_xl_icon_report, "举报该话题");
            }
        }
    }
}
