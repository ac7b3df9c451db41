/*
 * Shows a preset-avatar picker: onCreate sets the layout and toolbar, then adds a
 * DefaultImagePickerFragment into net_images_container.
 */
package com.rentafen.android.anjulife.useraccount.activities;

import android.os.Bundle;
import android.view.View;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.activities.BaseActivity;
import com.rentafen.android.anjulife.useraccount.fragment.DefaultImagePickerFragment;

/**
 * 类描述：用户账户设置推荐图片选择页
 */

public class UserAccountChooseNetImageActivity extends BaseActivity {

    private void setupToolbar() {
        setTitle("选择头像");
        // The back icon ends the screen with RESULT_CANCELED, so the caller can tell that nothing
        // was picked.
        toolbarDelegate.setLeftIcon(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected void initViews() {
        setPageId("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_account_choose_net_image);
        setupToolbar();

        DefaultImagePickerFragment imagePickerFragment = DefaultImagePickerFragment.newInstance();
        // Uses the platform fragment manager, not the support one the hobby screen uses.
        getFragmentManager().beginTransaction().add(R.id.net_images_container, imagePickerFragment).commit();
    }
}
