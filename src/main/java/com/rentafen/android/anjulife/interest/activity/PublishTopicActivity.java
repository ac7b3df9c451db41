package com.rentafen.android.anjulife.interest.activity;

import android.content.Context;
import android.content.Intent;

/**
 * Publishing a topic in a group. Only what its caller (a group's detail) uses so far; the topics
 * issue gives it its job.
 */
public class PublishTopicActivity extends InterestBaseActivity {

    public static Intent newIntent(Context context, Integer groupId) {
        return new Intent(context, PublishTopicActivity.class).putExtra("group_id", groupId);
    }
}
