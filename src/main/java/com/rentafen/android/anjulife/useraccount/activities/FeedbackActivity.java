package com.rentafen.android.anjulife.useraccount.activities;

import com.rentafen.android.anjulife.common.activities.BaseActivity;

/**
 * Feedback and reports. Only what its callers use so far; the album / bind / report issue gives it
 * its job.
 */
public class FeedbackActivity extends BaseActivity {

    @Override
    protected void initViews() {
        setPageId("");
    }
}
