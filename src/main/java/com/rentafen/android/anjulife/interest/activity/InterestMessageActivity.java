package com.rentafen.android.anjulife.interest.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.interest.fragment.InterestMessageFragment;
import com.rentafen.android.anjulife.login.activities.LoginActivity;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;

/**
 * Messages of the user's groups and topics; needs a logged-in user.
 */
public class InterestMessageActivity extends InterestBaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, InterestMessageActivity.class));
    }

    @Override
    protected void setupPageId() {
        setPageId("1-210000");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!UserAccountCenter.getInstance().isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_fragment_container);
        toolbarHelper.setCenterTitle(getString(R.string.interest_title_message));
        setToolbarBackIcon();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, InterestMessageFragment.newInstance()).commit();
        }
    }
}
