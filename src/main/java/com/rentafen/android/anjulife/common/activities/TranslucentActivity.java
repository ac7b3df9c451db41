/*
 * Shows a dialog of the type given in the launch intent over a transparent full-screen view and
 * sends the user onward from the dialog's buttons. showDialog starts it in a new task with the
 * type in EXTRA_TYPE. onCreate reads that type, and handleDialogType picks the dialog, with
 * TYPE_OTHER_LOGIN as its only case. Each dialog button starts another activity and finishes this
 * one, while back presses and touches on the overlay only finish it.
 */
package com.rentafen.android.anjulife.common.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rentafen.android.anjulife.MainActivity;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.login.activities.LoginActivity;

public class TranslucentActivity extends BaseActivity implements View.OnTouchListener {

    public static final String EXTRA_TYPE = "EXTRA_TYPE";

    public static final int TYPE_OTHER_LOGIN = 1;

    private View overlayView;
    private int dialogType;

    @Override
    protected void initViews() {
    }

    /**
     * 根据Dialog的显示类型，显示不同的Dialog
     */
    private void handleDialogType(int dialogType) {
        switch (dialogType) {
            case TYPE_OTHER_LOGIN:
                showOtherLoginDialog();
                break;
        }
    }

    private void showConfirmDialog(String content, String positive, String negative, MaterialDialog.ButtonCallback callback) {
        new MaterialDialog.Builder(this)
                .title(content)
                .positiveText(positive)
                .negativeText(negative)
                .callback(callback)
                .show();
    }

    /**
     * 提示账户别处登录的Dialog
     */
    private void showOtherLoginDialog() {
        // Negative sends the user to LoginActivity and positive to MainActivity; both then finish
        // this screen so it is not left behind the next one.
        showConfirmDialog("您的账号已在另一设备上登录", "确定", "重新登录", new MaterialDialog.ButtonCallback() {
            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
                startActivity(new Intent(TranslucentActivity.this, LoginActivity.class));
                finish();
            }

            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                startActivity(new Intent(TranslucentActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    public static void showDialog(Context context, int dialogType) {
        Intent intent = new Intent(context, TranslucentActivity.class);
        intent.putExtra(EXTRA_TYPE, dialogType);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a Context that is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags and the toolbar setting are applied before super.onCreate runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setUseDefaultToolbar(false);
        super.onCreate(savedInstanceState);

        // 加入一个透明的背景View
        overlayView = new View(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        overlayView.setLayoutParams(lp);
        setContentView(overlayView);
        overlayView.setOnTouchListener(this);

        // A missing extra yields 0, which matches no case, so no dialog is shown and the first
        // touch on the overlay finishes the screen.
        dialogType = getIntent().getIntExtra(EXTRA_TYPE, 0);
        handleDialogType(dialogType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The listener is registered only on overlayView. A touch on a view with a default dialog
        // button id returns false, so the event is not consumed, and any other touch finishes the
        // screen and consumes the event.
        if (dialogType == TYPE_OTHER_LOGIN) {
            switch (v.getId()) {
                case R.id.buttonDefaultPositive:
                case R.id.buttonDefaultNegative:
                    break;
                default:
                    finish();
                    return true;
            }
        } else {
            finish();
            return true;
        }
        return false;
    }

}
