package com.rentafen.android.anjulife.login.activities;

import com.rentafen.android.anjulife.common.activities.BaseActivity;

/**
 * Sign-in. Only what its callers use so far; the account issue gives it its job.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void initViews() {
        setPageId("");
    }
}
