/*
 * Hosts the notice list fragment and hands one activity result on to it. The fragment is added
 * only on first creation, and a read result reaches it through ReadedCallback.
 */
package com.rentafen.android.anjulife.property.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.activities.BaseActivity;
import com.rentafen.android.anjulife.property.fragments.PropertyNotificationListFragment;

/**
 * All the community's property notices (PropertyNotificationListFragment). A notice opens in
 * NormalWebViewActivity (request code 100), which answers RESULT_OK to this page id: the notice is
 * then shown as read.
 */
public class PropertyNotificationActivity extends BaseActivity {

    /** The list marks the notice it opened last as read. */
    public interface ReadedCallback {
        /**
         * Takes no argument, so the implementer must remember which notice it opened.
         */
        void readed();
    }

    @Override
    protected void initViews() {
        setPageId("2-120000");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_notification);
        setToolbarBackIcon();
        toolbarDelegate.setCenterTitle(getString(R.string.property_notification_title));
        // Only on first creation: after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second list in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.property_notification_container, new PropertyNotificationListFragment())
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results are ignored.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.property_notification_container);
            // instanceof is false for null, so an empty container, or a fragment without
            // ReadedCallback, is skipped.
            if (fragment instanceof ReadedCallback) {
                ((ReadedCallback) fragment).readed();
            }
        }
    }
}
