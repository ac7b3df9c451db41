package com.rentafen.android.anjulife.property.activities;

import com.rentafen.android.anjulife.common.activities.BaseActivity;

/**
 * The property management's home. Only what its callers use so far; the property issue gives it
 * its job.
 */
public class PropertyActivity extends BaseActivity {

    @Override
    protected void initViews() {
        setPageId("");
    }
}
