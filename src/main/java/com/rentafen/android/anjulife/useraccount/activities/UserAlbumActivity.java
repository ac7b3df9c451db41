package com.rentafen.android.anjulife.useraccount.activities;

import android.content.Context;
import android.content.Intent;

import com.rentafen.android.anjulife.common.activities.BaseActivity;

/**
 * A user's album. Only what its callers use so far; the album issue gives it its job.
 */
public class UserAlbumActivity extends BaseActivity {

    public static void start(Context ctx, String userId, String nickname, boolean isSelf) {
        Intent intent = new Intent(ctx, UserAlbumActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("nickname", nickname);
        intent.putExtra("is_self", isSelf);
        ctx.startActivity(intent);
    }

    @Override
    protected void initViews() {
        setPageId("");
    }
}
