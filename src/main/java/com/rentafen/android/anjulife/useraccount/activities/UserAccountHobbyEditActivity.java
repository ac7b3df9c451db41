/*
 * Hosts HobbySelectFragment for editing hobbies under a back-enabled "兴趣爱好" title. onCreate passes
 * along the "hobby" parcelable list from the intent when present; otherwise it creates the
 * fragment without a list.
 */
package com.rentafen.android.anjulife.useraccount.activities;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.activities.BaseActivity;
import com.rentafen.android.anjulife.useraccount.fragment.HobbySelectFragment;

import java.util.ArrayList;

/**
 * 类描述：用户账户兴趣爱好编辑
 */


public class UserAccountHobbyEditActivity extends BaseActivity implements HobbySelectFragment.ActionLog {

    @Override
    protected void initViews() {
        setPageId("");
    }

    public void initTitle() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarDelegate.setCenterTitle("兴趣爱好");
        setToolbarBackIcon();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_account_info_hobby_edit);
        ButterKnife.bind(this);
        initTitle();

        // Raw list as received; null when the caller sent no "hobby" extra.
        ArrayList hobbyItemList = getIntent().getParcelableArrayListExtra("hobby");

        HobbySelectFragment hobbySelectFragment;
        if (hobbyItemList != null) {
            // Both branches give the fragment the same value 3.
            hobbySelectFragment = HobbySelectFragment.newInstance(hobbyItemList, 3);
        } else {
            hobbySelectFragment = HobbySelectFragment.newInstance(3);
        }
        getSupportFragmentManager().beginTransaction().add(R.id.hobby_wrap, hobbySelectFragment).commit();
    }

    /**
     * Logging hooks that the fragment calls through ActionLog; here they record nothing.
     */
    @Override
    public void hobbyClickLog() {

    }

    @Override
    public void saveBtnClickLog() {

    }
}
