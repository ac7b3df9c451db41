/*
 * Shows the logged-in user's topic list, filtered by the "which" extra, and logs page views, item
 * clicks and menu actions with codes chosen from that same value. onCreate stores the type, sets
 * the toolbar title, adds a TopicListFragment and logs the page view. The overridden interface
 * methods give that fragment a MyTopicListAccessor and a MyTopicListAdapter, both built from the
 * type. The options menu and its popup also depend on the type. No switch here has a case for
 * values outside 1 to 3, so those values get no title, page id or log call.
 */
package com.rentafen.android.anjulife.interest.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.accessors.AbstractDataAccessor;
import com.rentafen.android.anjulife.common.adapters.BaseListAdapter;
import com.rentafen.android.anjulife.common.views.toolbar.LifePopupMenu;
import com.rentafen.android.anjulife.interest.accessor.MyTopicListAccessor;
import com.rentafen.android.anjulife.interest.adapter.MyTopicListAdapter;
import com.rentafen.android.anjulife.interest.fragment.TopicListFragment;
import com.rentafen.android.anjulife.login.activities.LoginActivity;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.response.interest.TopicDetail;
import com.rentafen.android.api.response.user.User;

public class MyTopicListActivity extends InterestBaseActivity implements TopicListFragment.DataAndUiIF<TopicDetail>, TopicListFragment.OnItemClickedLogCallback {

    /**
     * Holds 0 when the extra is absent; every title, log code, menu, accessor and adapter in this
     * class is selected by this value.
     */
    private int topicListType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0:默认，1：我发布的，2：我回复的, 3:我喜欢的
        topicListType = getIntent().getIntExtra("which", 0);
        // setupToolbar and logPageShown both switch on topicListType, so they must run after it is
        // read above.
        setContentView(R.layout.activity_fragment_container);
        ButterKnife.bind(this);
        setupToolbar();
        addTopicListFragment(savedInstanceState);
        logPageShown();

    }

    @Override
    protected void setupPageId() {
        // Runs inside super.onCreate, before onCreate reads the extra itself.
        topicListType = getIntent().getIntExtra("which", 0);
        // Types 1, 2 and 3 each get their own page id; for type 0 and unknown values setPageId is
        // never called.
        switch (topicListType) {
            case 1:
                setPageId("1-170000");
                break;
            case 2:
                setPageId("1-180000");
                break;
            case 3:
                setPageId("1-190000");
                break;
            case 0:
            default:
                break;
        }
    }

    /**
     * Runs on every onCreate, including re-creation, and logs nothing for type 0.
     */
    private void logPageShown() {
        switch (topicListType) {
            case 1:
                log("1-170001");
                break;
            case 2:
                log("1-180001");
                break;
            case 3:
                log("1-190001");
                break;
        }
    }

    private void setupToolbar() {
        switch (topicListType) {
            case 1:
                toolbarHelper.setCenterTitle("我发布的话题");
                break;
            case 2:
                toolbarHelper.setCenterTitle("我回复的话题");
                break;
            case 3:
                toolbarHelper.setCenterTitle("我喜欢的话题");
                break;
            default:
                break;
        }
        setToolbarBackIcon();
    }

    private void addTopicListFragment(Bundle savedInstanceState) {
        // On re-creation the fragment manager restores the existing TopicListFragment itself, so
        // replacing only on a fresh start keeps a single fragment in the container.
        // commitAllowingStateLoss does not throw if state was already saved.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new TopicListFragment()).commitAllowingStateLoss();
        }
    }

    @Override
    public void onPullDown() {

    }

    /**
     * Turns the logged-in user's id into a string and pairs it with the type; for example, user 42
     * on type 2 gives MyTopicListAccessor("42", 2). With no logged-in user it shows a toast,
     * finishes the activity and returns null.
     */
    @Override
    public AbstractDataAccessor<TopicDetail> initAccessor() {
        User loginedUser = UserAccountCenter.getInstance().getLoginedUser();
        if (loginedUser != null) {
            String userId = String.valueOf(loginedUser.getUser_id());
            return new MyTopicListAccessor(userId, topicListType);
        }
        toast("没有登录");
        finish();
        return null;
    }

    @Override
    public void addHeaderView(ListView listView) {
        // empty
    }

    @Override
    public BaseListAdapter<TopicDetail> initAdapter(AbstractDataAccessor<TopicDetail> accessor) {
        // The adapter wraps the accessor's list data and receives the same type value as the
        // accessor.
        return new MyTopicListAdapter(MyTopicListActivity.this, accessor.getListData(), topicListType);
    }

    @Override
    public void failedRetry() {
        // empty
    }

    @Override
    public void grayLineHide() {
        // empty
    }

    @Override
    public void grayLineShow() {
        // empty
    }

    /**
     * Item-click callback from OnItemClickedLogCallback; it forwards to logItemClick, which picks
     * the code for the current type.
     */
    @Override
    public void log() {
        logItemClick();
    }

    private void logItemClick() {
        switch (topicListType) {
            case 1:
                log("1-170002");
                break;
            case 2:
                log("1-180002");
                break;
            case 3:
                log("1-190002");
            default:
                break;
        }
    }

    private void openDraftList() {
        startActivity(new Intent(this, DraftTopicListActivity.class));
    }

    /**
     * Type 1 inflates menu_my_published_topic, and types 2 and 3 inflate menu_more. Both paths set
     * up the more icon and refill the popup, then return true so the menu is shown. Every other
     * value defers to the parent.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (topicListType == 1) {
            getMenuInflater().inflate(R.menu.menu_my_published_topic, menu);
            initMoreIconView(menu);
            showMoreMenu();
        } else if (topicListType == 2 || topicListType == 3) {
            getMenuInflater().inflate(R.menu.menu_more, menu);
            initMoreIconView(menu);
            showMoreMenu();
        } else {
            return super.onCreateOptionsMenu(menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The draft entry logs one fixed code whatever the type, then opens
            // DraftTopicListActivity.
            case R.id.item_topic_draft:
                log("1-170006");
                openDraftList();
                break;
            // Logs a per-type code, then shows the popup that showMoreMenu filled, anchored on the
            // toolbar.
            case R.id.menu_more:
                logMoreMenuClick();
                getLifePopupMenu().show(toolbarHelper.getToolbar());
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void logMoreMenuClick() {
        switch (topicListType) {
            case 1:
                log("1-170003");
                break;
            case 2:
                log("1-180003");
                break;
            case 3:
                log("1-190003");
                break;
            default:
                break;
        }
    }

    /**
     * Fills the popup with two icon-and-label pairs whose positions match the switch below.
     * Position 0 goes home through backToHome; position 1 opens InterestMessageActivity, but only
     * for a logged-in user.
     */
    private void showMoreMenu() {
        String[] title = {"首页", "小组消息"};
        getLifePopupMenu().setItems(new int[]{R.mipmap.xqz_xl_icon_home, R.mipmap.xqz_xl_icon_message}, title).setOnMenuItemClickListener(new LifePopupMenu.OnMenuItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        logHomeItemClick();
                        backToHome();
                        break;
                    case 1:
                        logMessageItemClick();
                        // When not logged in, ensureLoggedIn has already started LoginActivity and
                        // returned false, so the user must tap the entry again after signing in.
                        if (ensureLoggedIn()) {
                            openMessageActivity();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Returns true at once when logged in; otherwise starts LoginActivity and returns false
     * without waiting for its result.
     */
    final boolean ensureLoggedIn() {
        UserAccountCenter center = UserAccountCenter.getInstance();
        if (center.isLogin()) {
            return true;
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return false;
        }
    }

    /**
     * Like the other log helpers, types 1 to 3 each map to their own code and any other type logs
     * nothing.
     */
    final void logHomeItemClick() {
        switch (topicListType) {
            case 1:
                log("1-170004");
                break;
            case 2:
                log("1-180004");
                break;
            case 3:
                log("1-190004");
                break;
            default:
                break;
        }
    }

    final void logMessageItemClick() {
        switch (topicListType) {
            case 1:
                log("1-170005");
                break;
            case 2:
                log("1-180005");
                break;
            case 3:
                log("1-190005");
                break;
            default:
                break;
        }
    }

    final void openMessageActivity() {
        startActivity(new Intent(this, InterestMessageActivity.class));
    }
}
