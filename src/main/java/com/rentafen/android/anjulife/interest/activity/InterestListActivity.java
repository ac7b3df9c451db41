package com.rentafen.android.anjulife.interest.activity;

import com.rentafen.android.anjulife.common.activities.BaseActivity;

/**
 * The community's interest groups. Only what its callers use so far; the interest-groups issue
 * gives it its job.
 */
public class InterestListActivity extends BaseActivity {

    @Override
    protected void initViews() {
        setPageId("");
    }
}
