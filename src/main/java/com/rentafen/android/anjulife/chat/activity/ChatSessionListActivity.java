/*
 * Displays the logged-in user's chat sessions, loaded from SessionDao, newest first, and keeps
 * them current through one receiver that listens for both global broadcasts (sent messages,
 * service messages, connectivity) and local ones (a full reload, or a return from a chat). Every
 * update path changes the `sessions` list the adapter was built with, then calls sortSessions,
 * which re-sorts the list and recounts unreadTotal, and then refreshes the adapter, the no-data
 * view and the nearby button. onCreate builds the list before registering the receiver, because
 * the receiver uses sessionDao and adapter. A left swipe removes a session from the list and the
 * database and sends a local broadcast about it.
 */
package com.rentafen.android.anjulife.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;

import com.rentafen.android.anjulife.MainActivity;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.chat.adapter.ChatSessionAdapter;
import com.rentafen.android.anjulife.common.activities.BaseActivity;
import com.rentafen.android.anjulife.common.applog.UserUtil;
import com.rentafen.android.anjulife.common.views.toolbar.LifePopupMenu;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.chat.dao.SessionDao;
import com.rentafen.android.chat.model.Message;
import com.rentafen.android.chat.model.Session;
import com.rentafen.android.uicomponent.swipemenulistview.SwipeMenu;
import com.rentafen.android.uicomponent.swipemenulistview.SwipeMenuCreator;
import com.rentafen.android.uicomponent.swipemenulistview.SwipeMenuItem;
import com.rentafen.android.uicomponent.swipemenulistview.SwipeMenuListView;
import com.rentafen.android.utils.DensityUtils;
import com.rentafen.mobile.pushclient.tool.NetWorkUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 描述: 聊天会话列表.
 */
public class ChatSessionListActivity extends BaseActivity {

    // 消息会话列表
    SwipeMenuListView listView;
    // 会话列表adapter
    ChatSessionAdapter adapter;
    // 会话列表
    List<Session> sessions = new ArrayList<>();
    // 数据库访问区
    SessionDao sessionDao;

    // 会话列表为空的时候需要显示的界面
    private View noDataView;
    /**
     * Made visible when a connectivity broadcast reports no network, and hidden again when the
     * network returns.
     */
    private View netErrorView;
    // 附近的人按钮
    private View nearbyButton;
    // 未读消息的总数
    private long unreadTotal;
    /**
     * Holds the state last applied by showNoData, so the views are only changed when the requested
     * state differs; it starts false, so an early showNoData(false) does nothing.
     */
    private boolean noDataShown;
    /**
     * Set only after the global registration in onCreate, so onDestroy can skip the global
     * unregister when onCreate finished early for a logged-out user.
     */
    private boolean receiverRegistered;

    /**
     * Registered twice in onCreate, once globally and once with LocalBroadcastManager, so the
     * branches below serve both kinds of action; each branch changes sessions and the adapter
     * directly.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Session session = null;

            // A sent message names its session by id; the session is read fresh from the database,
            // so an SQLException leaves session null and nothing changes.
            if (action.equals("com.rentafen.android.chat.message.success.action")) {
                Message serverMessage = intent.getParcelableExtra("EXTRA_MESSAGE");
                try {
                    session = sessionDao.querySessionById(serverMessage.getSessionId());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                if (session != null) {
                    // indexOf relies on Session's equals to find the row already shown for this
                    // session; a known session is replaced in place, and an unknown one is
                    // appended.
                    int index = sessions.indexOf(session);
                    if (index != -1) {
                        sessions.set(index, session);
                    } else {
                        sessions.add(session);
                        // Only an append can make the list stop being empty, so the no-data check
                        // is not needed on replacement.
                        showNoData(adapter.isEmpty());
                    }

                    // The appended or updated session may now belong elsewhere, and its unread
                    // count may have changed; sortSessions fixes both before the adapter redraws.
                    sortSessions();
                    adapter.notifyDataSetChanged();
                    updateNearbyButton();
                }
            } else if (action.equals("com.rentafen.android.chat.service.message.success.action")){
                Message serviceMessage = intent.getParcelableExtra("EXTRA_SERVICE_MESSAGE");
                try {
                    session = sessionDao.querySessionById(serviceMessage.getSessionId());
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                if (session != null) {
                    int index = sessions.indexOf(session);
                    if (index != -1) {
                        sessions.set(index, session);
                    } else {
                        sessions.add(session);
                        showNoData(adapter.isEmpty());
                    }

                    sortSessions();
                    adapter.notifyDataSetChanged();
                    updateNearbyButton();
                }
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Connectivity changes only toggle the net-error banner; the session list is left
                // alone.
                if (NetWorkUtil.isNetWorkAvailable(context)) {
                    hideNetError();
                } else {
                    showNetError();
                }
            } else if (action.equals("add_black_action")) {
                // Full reload for the current user. The list is cleared first, so if the query
                // fails the list stays empty and the no-data view appears.
                try {
                    sessions.clear();
                    List<Session> temp = sessionDao.queryAllSession(UserAccountCenter.getInstance().getLoginedUser().getUser_id());
                    // After Collections.sort the list is already in order, so sortSessions moves
                    // nothing; it is still called to recount unreadTotal.
                    Collections.sort(temp, comparator);
                    sessions.addAll(temp);
                    sortSessions();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                showNoData(adapter.isEmpty());
                updateNearbyButton();

            } else if (action.equals("action_exit_chat")) {
                // -1 is the default when the extra is missing, and that case skips the database
                // lookup.
                final long sessionId =  intent.getLongExtra("extra_data", -1L);
                // Runs 200 ms later on the list view's message queue, then does the same
                // replace-or-append update as the message branches.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Session session = null;
                        try {
                            if (sessionId != -1) {
                                session = sessionDao.querySessionById(sessionId);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        if (session != null) {
                            int index = sessions.indexOf(session);
                            if (index != -1) {
                                sessions.set(index, session);
                            } else {
                                sessions.add(session);
                                showNoData(adapter.isEmpty());
                            }

                            sortSessions();
                            adapter.notifyDataSetChanged();
                            updateNearbyButton();
                        }
                    }
                }, 200L);
            }
        }
    };


    /**
     * Convenience launcher; it adds no extras or flags.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ChatSessionListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // Page id that later setActionEvent and log calls report under.
        setPageId("5-510000");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A logged-out user leaves before the layout, the dao and the receivers are set up, which
        // is why onDestroy checks receiverRegistered.
        if (!UserAccountCenter.getInstance().isLogin()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_chat_session_list);
        initToolbar();
        netErrorView = findViewById(R.id.session_net_error);
        nearbyButton = findViewById(R.id.nearby_btn);
        nearbyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NearbyActivity.start(ChatSessionListActivity.this);
                log("5-510008");
            }
        });

        // Must come before registration, since onReceive dereferences sessionDao, adapter and
        // listView.
        initListView();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.rentafen.android.chat.message.success.action");
        filter.addAction("com.rentafen.android.chat.service.message.success.action");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);
        receiverRegistered = true;

        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("add_black_action");
        localIntentFilter.addAction("action_exit_chat");
        // The same receiver object is also registered locally for the in-app actions, and
        // onDestroy unregisters it from both.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, localIntentFilter);

        UserUtil.getInstance().setActionEvent(pageId, "5-510001", bp);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chat_session, menu);

        // The popup items are set up together with the menu, because the popup's show() is reached
        // from a menu item.
        initMoreIconView(menu);
        initPopupMenu();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 未登录时直接finish，receiver没有注册
        if (receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_nearby_menu:
                NearbyActivity.start(ChatSessionListActivity.this);
                log("5-510007");
                break;
            case R.id.item_chat_menu:
                // The popup is anchored to the toolbar and offers Home and Recent Contacts, as set
                // in initPopupMenu.
                getLifePopupMenu().show(toolbarDelegate.getToolbar());
                UserUtil.getInstance().setActionEvent(pageId, "5-510002");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sorts newest first by lastUpdateTime. For times 300 and 100, compare returns -1, so 300
     * comes first. Using relational operators rather than subtraction means large longs cannot
     * overflow.
     */
    final Comparator<Session> comparator = new Comparator<Session>() {

        @Override
        public int compare(Session lhs, Session rhs) {
            long left = Long.valueOf(lhs.getLastUpdateTime());
            long right = Long.valueOf(rhs.getLastUpdateTime());
            return left == right ? 0 : left > right ? -1 : 1;
        }
    };

    /**
     * Passes the unread count of the other sessions: with unreadTotal 7 and this session at 3,
     * ChatActivity receives 4.
     */
    private void openChat(Session session) {
        ChatActivity.start(ChatSessionListActivity.this, session, unreadTotal - session.getUnreadCount());
    }

    /**
     * Passing 0 with false clears the toolbar's loading icon.
     */
    private void showLoading(boolean show) {
        if (show) {
            toolbarDelegate.setCenterTitleLeftIcon(R.mipmap.sy_icon_loading, 0, true);
        } else {
            toolbarDelegate.setCenterTitleLeftIcon(0, 0, false);
        }
    }

    final void showNetError() {
        netErrorView.setVisibility(View.VISIBLE);
    }

    final void hideNetError() {
        netErrorView.setVisibility(View.GONE);
    }

    /**
     * The loading icon is turned on here and turned off at the end of initListView, once the
     * sessions are loaded.
     */
    private void initToolbar() {
        toolbarDelegate.setLeftIcon(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbarDelegate.setCenterTitle("消息");
        showLoading(true);
    }

    /**
     * For a lone session with type 0 and group type 4, or an empty adapter, the button is shown;
     * with two sessions of any kind it is hidden.
     */
    final void updateNearbyButton() {
        // 只有一个客服会话或者没有会话时显示附近的人按钮
        boolean isServer = sessions.size() == 1
                && sessions.get(0).getSessionType() == 0
                && sessions.get(0).getGroupType() == 4;
        if (isServer || adapter.isEmpty()) {
            nearbyButton.setVisibility(View.VISIBLE);
        } else {
            nearbyButton.setVisibility(View.GONE);
        }
    }

    /**
     * The names and icons arrays line up by index, and these indices are the positions handled in
     * the click switch below.
     */
    private void initPopupMenu() {
        String[] names = {"首页", "最近联系人"};
        int[] icons = {R.mipmap.xqz_xl_icon_home, R.mipmap.dh_icon_recent_contact};
        getLifePopupMenu().setItems(icons, names);

        getLifePopupMenu().setOnMenuItemClickListener(new LifePopupMenu.OnMenuItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Home is opened and this screen finished; Recent Contacts is opened on
                        // top of it instead.
                        startActivity(new Intent(ChatSessionListActivity.this, MainActivity.class));
                        finish();
                        UserUtil.getInstance().setActionEvent(pageId, "5-510003");
                        break;
                    case 1:
                        startActivity(new Intent(ChatSessionListActivity.this, RecentContactsActivity.class));
                        UserUtil.getInstance().setActionEvent(pageId, "5-510004");
                        break;
                }
            }
        });
    }

    /**
     * Loads the sessions, attaches the adapter and wires up the swipe-delete and item-click
     * handlers. It also creates sessionDao, which the receiver and the delete handler use later.
     */
    private void initListView() {
        sessionDao = new SessionDao(this);
        listView = (SwipeMenuListView) findViewById(R.id.chat_session_list);
        listView.setDivider(null);
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        sessions.clear();
        try {
            // getLoginedUser() is called without a null check; onCreate has already returned early
            // when isLogin() is false.
            List<Session> temp = sessionDao.queryAllSession(UserAccountCenter.getInstance().getLoginedUser().getUser_id());
            Collections.sort(temp, comparator);
            sessions.addAll(temp);
            sortSessions();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        adapter = new ChatSessionAdapter(ChatSessionListActivity.this, sessions);
        listView.setAdapter(adapter);
        // 没有会话，显示附近的人
        showNoData(adapter.isEmpty());
        updateNearbyButton();
        // 左滑删除的menu定义
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(ChatSessionListActivity.this);
                // 定义背景color
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.alRedColor)));
                // The width of the delete button is converted from 68 dp into pixels for the
                // current screen density.
                deleteItem.setWidth(DensityUtils.dp2px(ChatSessionListActivity.this, 68.0F));
                deleteItem.setIcon(R.mipmap.dh_icon_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);

        // 监听左滑的显示状态
        listView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int position) {
                UserUtil.getInstance().setActionEvent(pageId, "5-510005");
            }

            @Override
            public void onMenuClose(int position) {

            }
        });

        // 处理左滑的删除操作
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item, the delete button added by the creator above.
                switch (index) {
                    case 0:
                        // Instead of calling sortSessions, the removed session's unread count is
                        // subtracted: with a total of 7 and 2 unread here, the total becomes 5.
                        Session session = sessions.remove(position);
                        unreadTotal -= session.getUnreadCount();
                        adapter.notifyDataSetChanged();
                        showNoData(adapter.isEmpty());
                        updateNearbyButton();
                        // Carries the removed session so that other screens can subtract its
                        // unread count.
                        Intent intent = new Intent("action_update_unread");
                        intent.putExtra("extra_unread_session", session);
                        LocalBroadcastManager.getInstance(ChatSessionListActivity.this).sendBroadcast(intent);
                        try {
                            // The database row is deleted only after the list, the views and the
                            // broadcast have been updated.
                            sessionDao.deleteSession(session.getId());
                            UserUtil.getInstance().setActionEvent(pageId, "5-510006");
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        break;
                }
                return false;
            }
        });

        // 打开对应的会话
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped session is read from the adapter and not from `sessions`.
                Session session = (Session) parent.getItemAtPosition(position);
                openChat(session);
            }
        });
        showLoading(false);
    }

    /**
     * Insertion sort, newest first, in the same order as comparator and keeping ties in place; it
     * also sums unreadTotal. For times [100,300,200] with unread [1,2,0]: x=1 moves 300 to the
     * front, x=2 places 200 after 300, giving [300,200,100] with a total of 3. An empty list
     * leaves unreadTotal unchanged.
     */
    final void sortSessions() {
        if (!sessions.isEmpty()) {
            int length = sessions.size();
            unreadTotal = sessions.get(0).getUnreadCount();
            for (int x = 1; x < length; ++x) {
                // The element is copied into key before the shifting loop overwrites its slot.
                Session key = sessions.get(x);
                unreadTotal += key.getUnreadCount();
                int y = x;
                while (y > 0 && Long.valueOf(key.getLastUpdateTime()) > Long.valueOf(sessions.get(y - 1).getLastUpdateTime())) {
                    sessions.set(y, sessions.get(y - 1));
                    y = y - 1;
                }
                sessions.set(y, key);
            }
        }
    }


    /**
     * The ViewStub can be inflated only once, so the inflated view is cached in noDataView and
     * reused; the list and the empty view are always shown one at a time.
     */
    public void showNoData(boolean show) {
        if (noDataShown != show) {
            if (show) {
                if (noDataView == null) {
                    noDataView = ((ViewStub) findViewById(R.id.no_data_view)).inflate();
                }
                noDataView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                if (noDataView != null) {
                    noDataView.setVisibility(View.GONE);
                }
                listView.setVisibility(View.VISIBLE);
            }

            noDataShown = show;
        }
    }
}
