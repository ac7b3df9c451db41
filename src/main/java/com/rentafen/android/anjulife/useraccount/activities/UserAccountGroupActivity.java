/*
 * Opens a page with the groups of the user whose id start passes in, by placing a
 * GroupListFragment for that id into the container layout.
 */
package com.rentafen.android.anjulife.useraccount.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.activities.BaseActivity;
import com.rentafen.android.anjulife.useraccount.fragment.GroupListFragment;

/**
 * Another user's groups: hosts the platform fragment GroupListFragment, which logs through this
 * BaseActivity when a group is tapped.
 */
public class UserAccountGroupActivity extends BaseActivity {

    /**
     * The id travels as the "user_id" extra, which onCreate reads back.
     */
    public static void start(Context ctx, String userId) {
        Intent intent = new Intent(ctx, UserAccountGroupActivity.class);
        intent.putExtra("user_id", userId);
        ctx.startActivity(intent);
    }

    @Override
    protected void initViews() {
        setPageId("1-310000");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        toolbarDelegate.setCenterTitle("TA的小组");
        setToolbarBackIcon();
        // After recreation the fragment manager restores the fragment itself, so adding it only on
        // a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, GroupListFragment.newInstance(getIntent().getStringExtra("user_id"))).commit();
        }
    }
}
