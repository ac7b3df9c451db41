package com.rentafen.android.anjulife.useraccount.activities;

import android.content.Context;
import android.content.Intent;

import com.rentafen.android.anjulife.common.activities.BaseActivity;

/**
 * Another user's groups. Only what its callers use so far; the album / groups issue gives it its
 * job.
 */
public class UserAccountGroupActivity extends BaseActivity {

    public static void start(Context ctx, String userId) {
        Intent intent = new Intent(ctx, UserAccountGroupActivity.class);
        intent.putExtra("user_id", userId);
        ctx.startActivity(intent);
    }

    @Override
    protected void initViews() {
        setPageId("");
    }
}
