package com.rentafen.android.anjulife.chat.activity;

import android.app.Activity;
import android.content.Intent;

import com.rentafen.android.anjulife.common.activities.BaseActivity;

/**
 * The chat room of an interest group. Only what its caller (a group's detail) uses so far; the
 * group-chat issue gives it its job.
 */
public class GroupChatActivity extends BaseActivity {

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
}
