package com.rentafen.android.anjulife.useraccount.activities;

import com.rentafen.android.anjulife.common.activities.BaseActivity;

/**
 * Binds a phone to the account. Only what its callers use so far; the album / bind / report issue gives it
 * its job.
 */
public class UserAccountBindPhoneActivity extends BaseActivity {

    @Override
    protected void initViews() {
        setPageId("");
    }
}
