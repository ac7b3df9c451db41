/*
 * Shows one ordinary interest group on top of BaseInterestDetailActivity. It reads the group or
 * only its id from the intent and answers the base class's hooks for title, page id and logging.
 * requestIntroduceData fetches fresh details synchronously, and when data arrives it replaces the
 * cached group that getGroupModelData returns.
 */
package com.rentafen.android.anjulife.interest.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.response.HttpResponse;
import com.rentafen.android.api.response.interest.InterestItem;
import com.rentafen.android.api.response.user.User;

import java.util.HashMap;
import java.util.Map;

/**
 * Detail of one ordinary interest group, opened with the group or just its id.
 */
public class InterestDetailActivity extends BaseInterestDetailActivity {

    private static final String EXTRA_GROUP = "group";
    private static final String EXTRA_GROUP_ID = "group_id";

    /**
     * Written by requestIntroduceData off the main thread and read on the main thread, hence
     * volatile.
     */
    private volatile InterestItem group;

    /**
     * Opens the screen with a full group, so its name can serve as the title right away.
     */
    public static void start(Context context, InterestItem item) {
        context.startActivity(new Intent(context, InterestDetailActivity.class).putExtra(EXTRA_GROUP, item));
    }

    public static void start(Context context, Integer groupId) {
        context.startActivity(new Intent(context, InterestDetailActivity.class).putExtra(EXTRA_GROUP_ID, groupId.intValue()));
    }

    public static void startForResult(Activity activity, InterestItem item, int requestCode) {
        activity.startActivityForResult(new Intent(activity, InterestDetailActivity.class).putExtra(EXTRA_GROUP, item), requestCode);
    }

    @Override
    protected void setupPageId() {
        setPageId("1-120000");
    }

    @Override
    protected void readExtras() {
        group = getIntent().getParcelableExtra(EXTRA_GROUP);
        // A full group supplies the id; otherwise the id extra is used, with 0 when neither extra
        // is present.
        groupId = group != null ? group.getInterest_id() : getIntent().getIntExtra(EXTRA_GROUP_ID, 0);
    }

    @Override
    protected void logEntryAndAction() {
        log("1-120001");
    }

    @Override
    public String getPageTitle() {
        // Empty until a group with a name is known.
        return group != null && group.getName() != null ? group.getName() : "";
    }

    @Override
    public String getIntroduceTitle(InterestItem model) {
        return model.getName();
    }

    @Override
    public InterestItem requestIntroduceData() {
        // Synchronous call: the introduce fragment runs it off the main thread. Null on any failure.
        try {
            Map<String, String> params = new HashMap<>();
            params.put("group_id", String.valueOf(groupId));
            User user = UserAccountCenter.getInstance().getLoginedUser();
            // user_id is sent only when someone is logged in.
            if (user != null) {
                params.put("user_id", String.valueOf(user.getUser_id()));
            }
            HttpResponse<InterestItem> response = ApiClient.interestService.getInterestDetail(params);
            // A null response gives null, just as a failure does.
            InterestItem item = response == null ? null : response.getDatas();
            // A result without data keeps the previously cached group.
            if (item != null) {
                group = item;
            }
            return item;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean setCommRlIsVisibile(View v) {
        // Always makes the view visible and reports true.
        v.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public InterestItem getGroupModelData() {
        return group;
    }
}
