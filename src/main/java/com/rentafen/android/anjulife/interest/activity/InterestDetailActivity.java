package com.rentafen.android.anjulife.interest.activity;

import android.content.Context;
import android.content.Intent;

import com.rentafen.android.anjulife.common.activities.BaseActivity;

/**
 * One interest group. Only what its callers use so far; the interest-groups issue gives it its
 * job.
 */
public class InterestDetailActivity extends BaseActivity {

    public static void start(Context context, Integer groupId) {
        Intent intent = new Intent(context, InterestDetailActivity.class);
        intent.putExtra("group_id", groupId);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        setPageId("");
    }
}
