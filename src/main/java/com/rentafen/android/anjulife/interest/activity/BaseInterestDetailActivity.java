/*
 * Drives an interest-group detail screen whose header is a group introduction and whose body is
 * that group's topic list. onCreate reads extras, logs entry, sets the toolbar and adds a
 * TopicListFragment. That fragment calls back into addHeaderView, which puts an
 * InterestDetailIntroduceFragment into the list header, and reports loading through
 * onDetailSucess, which records membership and reveals the publish button. Publishing and group
 * chat both need login and membership. When the user is not a member, a dialog offers to join and
 * sets a pending flag, and onAddInterestSucess resumes that action once joining succeeds.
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.chat.activity.GroupChatActivity;
import com.rentafen.android.anjulife.common.accessors.AbstractDataAccessor;
import com.rentafen.android.anjulife.common.adapters.BaseListAdapter;
import com.rentafen.android.anjulife.common.applog.UserUtil;
import com.rentafen.android.anjulife.common.views.toolbar.LifePopupMenu;
import com.rentafen.android.anjulife.interest.accessor.TopicListAccessor;
import com.rentafen.android.anjulife.interest.adapter.TopicListAdapter;
import com.rentafen.android.anjulife.interest.fragment.InterestDetailIntroduceFragment;
import com.rentafen.android.anjulife.interest.fragment.TopicListFragment;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.response.interest.InterestItem;
import com.rentafen.android.api.response.interest.TopicDetail;

public abstract class BaseInterestDetailActivity extends InterestBaseActivity implements InterestDetailIntroduceFragment.ActionLogCallBack,
        InterestDetailIntroduceFragment.Settings, TopicListFragment.DataAndUiIF<TopicDetail>,TopicListFragment.OnItemClickedLogCallback {

    /**
     * Null until onCreateOptionsMenu runs, so onDetailSucess checks it before use.
     */
    private MenuItem publishMenuItem;
    /**
     * Membership of the current user, set by onDetailSucess and onAddInterestSucess; it decides
     * whether publish and chat go straight through or show the join dialog first.
     */
    private boolean joined = false;
    /**
     * Set once by interestGroupStatusChanged and never reset; setResultOnBack reads it.
     */
    private boolean groupStatusChanged = false;
    /**
     * Lets onCreateOptionsMenu give the publish item the right visibility whether the menu is
     * built before or after the detail arrives.
     */
    private boolean detailLoaded = false;
    /**
     * Not assigned in this class; subclasses are expected to fill it, for example in readExtras,
     * before initAccessor and getGroupId are used.
     */
    protected Integer groupId;
    protected TopicListFragment topicListFragment;
    /**
     * Created only in addHeaderView; the many callbacks that dereference it assume the topic list
     * has already asked for its header.
     */
    InterestDetailIntroduceFragment introduceFragment;
    /**
     * Pending flags record which action the user asked to join for, and onAddInterestSucess clears
     * them when it resumes that action.
     */
    boolean weChatPending = false;
    boolean publishPending = false;
    /**
     * Matched in onActivityResult so that only results from GroupChatActivity are forwarded to the
     * introduce fragment.
     */
    private final int groupChatRequestCode = 100;

    private void initToolbar() {
        toolbarDelegate.setCenterTitle(getPageTitle(), null);
        toolbarDelegate.setLeftIcon(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The transaction is committed asynchronously, so the fragment, and its addHeaderView
     * callback, come after onCreate returns.
     */
    private void addTopicListFragment() {
        topicListFragment = new TopicListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.topic_list, topicListFragment).commit();
    }

    /**
     * readExtras runs first so that values it stores are ready for getPageTitle in initToolbar and
     * for the topic list fragment added last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_detail);
        ButterKnife.bind(this);
        readExtras();
        logEntryAndAction();
        initToolbar();
        addTopicListFragment();
    }


    /**
     * Empty hooks for subclasses.
     */
    protected void readExtras() {
    }

    protected void logEntryAndAction() {
    }

    public abstract String getPageTitle();

    @Override
    public void onDetailSucess(boolean joined, Integer categoryId) {
        // The publish item starts hidden in onCreateOptionsMenu and is shown only once the detail
        // has loaded (the menu may also be created after the detail arrived).
        detailLoaded = true;
        if (publishMenuItem != null && !publishMenuItem.isVisible()) {
            publishMenuItem.setVisible(true);
        }
        // The title is set again because getPageTitle may depend on data that only exists once the
        // detail has loaded.
        this.joined = joined;
        toolbarDelegate.setCenterTitle(getPageTitle(), null);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_interest_detail, menu);
        publishMenuItem = menu.findItem(R.id.item_topic_publish);
        // If the detail has already loaded, the item is shown at once; otherwise onDetailSucess
        // shows it later.
        publishMenuItem.setVisible(detailLoaded);
        initMoreIconView(menu);
        initPopupMenu();
        return true;
    }

    /*
    * 初始化小圈更多选项的popmenu
    * */
    private void initPopupMenu() {
        String[] titles = getResources().getStringArray(R.array.index_interest_item);
        // Icons map by position to the titles array, so the four icons must stay in the same order
        // as its entries. Positions 1 to 3 open member screens and fall back to the header
        // fragment's login when nobody is logged in.
        getLifePopupMenu().setItems(new int[]{R.mipmap.xqz_xl_icon_home, R.mipmap.xqz_xl_icon_message, R.mipmap.xqz_xl_icon_interest, R.mipmap.xqz_xl_icon_add}, titles).setOnMenuItemClickListener(new LifePopupMenu.OnMenuItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        UserUtil.getInstance().setActionEvent(getPageId(), "1-120002");
                        goToMainAndFinish();
                        break;
                    case 1:
                        UserUtil.getInstance().setActionEvent(getPageId(), "1-120003");
                        if (UserAccountCenter.getInstance().isLogin()) {
                            InterestMessageActivity.start(BaseInterestDetailActivity.this);
                        } else {
                            introduceFragment.login();
                        }
                        break;
                    case 2:
                        UserUtil.getInstance().setActionEvent(getPageId(), "1-120004");
                        if (UserAccountCenter.getInstance().isLogin()) {
                            startActivity(new Intent(BaseInterestDetailActivity.this, MyInterestGroupActivity.class));
                        } else {
                            introduceFragment.login();
                        }

                        break;
                    case 3:
                        UserUtil.getInstance().setActionEvent(getPageId(), "1-120005");
                        if (UserAccountCenter.getInstance().isLogin()) {
                            startActivity(new Intent(BaseInterestDetailActivity.this, ApplyForInterestGroupActivity.class));
                        } else {
                            introduceFragment.login();
                        }
                        break;
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_topic_publish:
                UserUtil.getInstance().setActionEvent(getPageId(), "1-120006");
                if (UserAccountCenter.getInstance().getLoginedUser() == null) {
                    introduceFragment.login();
                } else if (!joined) {
                    // The buttons are swapped: the positive button is labelled "no" and the
                    // negative one "join", so onNegative is the join path.
                    new MaterialDialog.Builder(this)
                            .content("需要加入小组方可发布话题，是否加入").positiveText("否").negativeText("加入")
                            .callback(new MaterialDialog.ButtonCallback() {

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    super.onNegative(dialog);
                                    publishPending = true;
                                    // Joining is asynchronous; the publish screen is opened later
                                    // by onAddInterestSucess when publishPending is still set.
                                    introduceFragment.addInterest(1);
                                    UserUtil.getInstance().setActionEvent("1-240000", "1-240002");
                                }

                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    UserUtil.getInstance().setActionEvent("1-240000", "1-240003");
                                }
                            }).build().show();
                    // Logged when the dialog appears, before the user chooses.
                    UserUtil.getInstance().setActionEvent("1-240000", "1-240001");

                } else {
                    startActivity(PublishTopicActivity.newIntent(this, getGroupId()));
                }
                break;
            case R.id.item_interest_menu:
                UserUtil.getInstance().setActionEvent(getPageId(), "1-120012");
                getLifePopupMenu().show(toolbarDelegate.getToolbar());
                break;
        }
        // Both handled cases still fall through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPublishTopicSuccess() {
        super.onPublishTopicSuccess();
        // New topics only appear after the list reloads.
        topicListFragment.refreshData();
    }

    @Override
    public void onBackPressed() {
        setResultOnBack();
        super.onBackPressed();
    }

    /*
    * 返回时判断是否需要设置返回数据
    * */
    private void setResultOnBack() {
        if (bp.equals("1-160000") && groupStatusChanged) {
            this.setResult(RESULT_OK);
        }
    }

    @Override
    public void interestGroupStatusChanged() {
        groupStatusChanged = true;
    }


    @Override
    public void onPullDown() {
        // Pulling the list down reloads the group detail in the header, not only the topics.
        introduceFragment.refreshInterestDetail();
    }

    @Override
    public void topicListLoadFailed() {
        topicListFragment.setShowFailed();
    }

    @Override
    public void addHeaderView(ListView listView) {

        // The introduce fragment is placed into R.id.header, and the inflated header view is added
        // to the list. The fragment commit is asynchronous, so the fragment attaches after this
        // method returns.
        View headerView = getLayoutInflater().inflate(R.layout.view_interest_topiclist_header, null);

        introduceFragment = InterestDetailIntroduceFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.header, introduceFragment).commit();

        listView.addHeaderView(headerView);

        // The topic list fragment may not be assigned yet when this callback runs, hence the null
        // guard.
        if (topicListFragment != null) {
            topicListFragment.updateStateHeight(headerView);
        }
    }

    @Override
    public void onAddInterestSucess(boolean status, boolean gotoWechat) {
        joined = status;
        // Pending actions resume only when joining succeeded and the join did not itself go to
        // chat. Example: Publish tapped while not a member, then "join" sets publishPending. A
        // callback with status true and gotoWechat false clears the flag and opens
        // PublishTopicActivity. With status false the flag stays set.
        if (status && !gotoWechat && publishPending) {
            publishPending = false;
            startActivity(PublishTopicActivity.newIntent(this, getGroupId()));
        }
        if (status && !gotoWechat && weChatPending) {
            weChatPending = false;
            startWeiChatActivity();
        }
    }

    @Override
    public void startWeiChatActivity() {
        UserUtil.getInstance().setActionEvent(getPageId(), "6-610013");
        if (UserAccountCenter.getInstance().getLoginedUser() == null) {
            introduceFragment.login();
        } else if (!joined) {                   // 未加入群组，首先加入，再进入聊天室
            new MaterialDialog.Builder(this)
                    .content("需要加入小区广场方可群聊，是否要加入").positiveText("否").negativeText("加入")
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            weChatPending = true;
                            introduceFragment.addInterest(1);
                        }

                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                        }
                    }).build().show();
        } else {
            GroupChatActivity.starForResult(this, new Long(getGroupId()), getGroupType(), groupChatRequestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the chat screen is forwarded; other results are dropped
        // here.
        if (requestCode == groupChatRequestCode && resultCode == RESULT_OK) {
            introduceFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Integer getGroupId() {
        return groupId;
    }


    @Override
    public void failedRetry() {
        introduceFragment.loadIntroduceData();
    }

    @Override
    public void showDescClick() {
        UserUtil.getInstance().setActionEvent(getPageId(), "1-120009");
    }

    @Override
    public void hideDescClick() {
        UserUtil.getInstance().setActionEvent(getPageId(), "1-120010");
    }

    @Override
    public void exitInterestClick() {
        UserUtil.getInstance().setActionEvent(getPageId(), "1-120008");
    }

    @Override
    public void joinInterestClick() {
        UserUtil.getInstance().setActionEvent(getPageId(), "1-120007");
    }

    @Override
    public void log() {
        UserUtil.getInstance().setActionEvent(getPageId(), "1-120011");
    }

    @Override
    public void grayLineShow() {
        introduceFragment.setGrayLineIsVisiable(true);
    }

    @Override
    public void grayLineHide() {
        introduceFragment.setGrayLineIsVisiable(false);
    }
    @Override
    public AbstractDataAccessor<TopicDetail> initAccessor() {
        // Reads groupId at the time the fragment asks, so it must already be set by then.
        return new TopicListAccessor(groupId);
    }

    @Override
    public BaseListAdapter initAdapter(AbstractDataAccessor<TopicDetail> accessor) {
        return new TopicListAdapter(this, accessor.getListData());
    }

    @Override
    public InterestItem getGroupModelData() {
        return null;
    }

    @Override
    public int getGroupType() {
        return 0;
    }
}
