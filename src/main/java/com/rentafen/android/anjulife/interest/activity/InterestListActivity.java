package com.rentafen.android.anjulife.interest.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.message.NotifitionManager;
import com.rentafen.android.anjulife.common.views.toolbar.LifePopupMenu;
import com.rentafen.android.anjulife.community.activity.ChooseCommunityActivity;
import com.rentafen.android.anjulife.community.utils.CommunityHelper;
import com.rentafen.android.anjulife.interest.fragment.InterestListFragment;
import com.rentafen.android.anjulife.interest.log.InterestListActionLog;
import com.rentafen.android.anjulife.login.activities.LoginActivity;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.response.community.Community;

/**
 * Interest groups of the current community. The title names the community; tapping it offers to
 * choose another one.
 */
public class InterestListActivity extends InterestBaseActivity implements CommunityHelper.CommunityChangedListener {

    @Override
    protected void setupPageId() {
        setPageId("1-110000");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setToolbarBackIcon();
        showCommunityTitle(CommunityHelper.getInstance().getCommunity());
        CommunityHelper.getInstance().addCommunityChangedListener(this);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new InterestListFragment()).commit();
        }
        NotifitionManager.deliverNotificationLog(getIntent(), getPageId());
        InterestListActionLog.onView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommunityHelper.getInstance().removeCommunityChangedListener(this);
    }

    @Override
    public void onChanged(Community community) {
        showCommunityTitle(community);
    }

    private void showCommunityTitle(Community community) {
        String name = community != null ? community.getName() : null;
        toolbarDelegate.setCenterTitle(name == null || name.length() == 0 ? getString(R.string.interest_title_list) : name,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showChooseCommunityDialog();
                    }
                });
    }

    private void showChooseCommunityDialog() {
        InterestListActionLog.showDialog();
        new MaterialDialog.Builder(this)
                .content("当前小区：" + CommunityHelper.getInstance().getCommunity().getName() + "，是否切换小区？")
                .positiveText("切换").negativeText("不切换")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        InterestListActionLog.changeCommunity();
                        startActivity(new Intent(InterestListActivity.this, ChooseCommunityActivity.class));
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        InterestListActionLog.notChange();
                    }
                }).build().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_more, menu);
        initMoreIconView(menu);
        getLifePopupMenu().setItems(new int[]{R.mipmap.xqz_xl_icon_home, R.mipmap.xqz_xl_icon_message,
                        R.mipmap.xqz_xl_icon_interest, R.mipmap.xqz_xl_icon_add},
                getResources().getStringArray(R.array.index_interest_item))
                .setOnMenuItemClickListener(new LifePopupMenu.OnMenuItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        onMenuItem(position);
                    }
                });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_more) {
            InterestListActionLog.clickMenu();
            getLifePopupMenu().show(toolbarDelegate.getToolbar());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Positions follow index_interest_item: home, messages, my groups, apply; 1-3 need login. */
    void onMenuItem(int position) {
        if (position == 0) {
            InterestListActionLog.clickMenuHome();
            goToMainAndFinish();
            return;
        }
        if (position == 1) {
            InterestListActionLog.clickMenuMessage();
        } else if (position == 2) {
            InterestListActionLog.clickMenuMyInterest();
        } else {
            InterestListActionLog.clickMenuInterestApply();
        }
        if (!UserAccountCenter.getInstance().isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if (position == 1) {
            InterestMessageActivity.start(this);
        } else if (position == 2) {
            startActivity(new Intent(this, MyInterestGroupActivity.class));
        } else {
            startActivity(new Intent(this, ApplyForInterestGroupActivity.class));
        }
    }
}
