/*
 * Shows a special interest group's detail page, whose kind comes from the "group_type" extra, by
 * filling the parent detail activity's hooks for title, intro data, logging and layout. readExtras
 * stores the type, and requestIntroduceData fetches the detail for that type and the current
 * community. onDetailSucess then passes the returned group id to the topic list and reloads it.
 */
package com.rentafen.android.anjulife.interest.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.rentafen.android.anjulife.common.applog.UserUtil;
import com.rentafen.android.anjulife.common.message.NotifitionManager;
import com.rentafen.android.anjulife.community.utils.CommunityHelper;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.response.HttpResponse;
import com.rentafen.android.api.response.community.Community;
import com.rentafen.android.api.response.interest.InterestItem;

public class SpecialGroupActivity extends BaseInterestDetailActivity {

    public static Intent newIntent(Context context, int groupType) {
        Intent intent = new Intent(context, SpecialGroupActivity.class);
        intent.putExtra("group_type", groupType);
        return intent;
    }

    private int groupType;

    @Override
    protected void setupPageId() {
        setPageId("6-610000");
    }

    @Override
    protected void logEntryAndAction() {
        NotifitionManager.deliverNotificationLog(getIntent(), getPageId());

        // Type 1 logs under this page's own id; every other type logs under a separate fixed page
        // and action pair.
        if (getGroupType() == 1) {
            UserUtil.getInstance().setActionEvent(getPageId(), "6-610001");

        } else {
            UserUtil.getInstance().setActionEvent("1-120000", "1-120001");
        }

    }

    @Override
    protected void readExtras() {
        // The parent reads its extras first; the type defaults to 0 when absent.
        super.readExtras();
        groupType = getIntent().getIntExtra("group_type", 0);

    }

    @Override
    public int getGroupType() {
        return groupType;
    }

    @Override
    public String getPageTitle() {
        // Types 2, 3 and 4 get their own titles; 0, 1 and any other value fall through to the last
        // one, so type 5 shows the same title as type 1.
        return groupType == 2 ? "闲置" : groupType == 3 ? "美食" : groupType == 4 ? "宠物"
                : "业主广场";
    }

    @Override
    public String getIntroduceTitle(InterestItem model) {
        return groupType == 1 ? model.getCommunity_name() : model.getName();
    }

    @Override
    public InterestItem requestIntroduceData() {
        try {
            Community community = CommunityHelper.getInstance().getCommunity();
            String id = "";
            // With no current community, or one without an id, an empty id is sent.
            if (community != null && community.getId() != null) {
                id = community.getId();
            }
            HttpResponse<InterestItem> response = ApiClient.interestService.getSpecialInterestDetail(groupType + "", id);
            // A null response and any exception thrown during the request both yield null.
            return response == null ? null : response.getDatas();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean setCommRlIsVisibile(View v) {
        // Type 1 hides the view and returns false; every other type shows it and returns true.
        if (groupType == 1) {
            v.setVisibility(View.GONE);
            return false;
        } else {
            v.setVisibility(View.VISIBLE);
            return true;
        }
    }

    @Override
    public void onDetailSucess(boolean joined, Integer groupId) {
        // The group id is only known once the details load, so the fragment's accessor receives it
        // here and the list refreshes after it is set.
        super.onDetailSucess(joined, groupId);
        this.groupId = groupId;
        topicListFragment.setAccessorGroupId(groupId);
        topicListFragment.refreshData();
    }
}
