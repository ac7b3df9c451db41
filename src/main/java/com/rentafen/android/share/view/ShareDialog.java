/*
 * Share sheet shown as a full-width dialog pinned to the bottom of the screen. onCreate inflates
 * the layout and binds its five buttons to this dialog as click handler. Each click calls the
 * matching ShareDialogClickListener method, if a listener is set, and then closes the dialog.
 * Callers attach the listener through the chaining setter.
 */
package com.rentafen.android.share.view;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rentafen.android.share.R;

public class ShareDialog extends AppCompatDialog implements View.OnClickListener {
    private ShareDialogClickListener clickListener;

    public interface ShareDialogClickListener {
        void onWXFriends();

        void onWXTimeline();

        void onWeibo();

        void onCopyLink();

        void onCancel();
    }

    public ShareDialog(Activity activity) {
        super(activity, R.style.ShareDialog);
    }

    /**
     * Has to run after setContentView, because findViewById returns null until the layout is
     * inflated, and the setOnClickListener calls would then throw.
     */
    private void bindClickListeners() {
        LinearLayout wxFriend = (LinearLayout) findViewById(R.id.share_wx_friend_ll);
        LinearLayout wxTimeline = (LinearLayout) findViewById(R.id.share_wx_friend_circle);
        LinearLayout weibo = (LinearLayout) findViewById(R.id.share_sina_share_ll);
        LinearLayout copyLink = (LinearLayout) findViewById(R.id.share_copy_link_ll);
        Button cancelBtn = (Button) findViewById(R.id.share_cancel_btn);
        wxFriend.setOnClickListener(this);
        wxTimeline.setOnClickListener(this);
        weibo.setOnClickListener(this);
        copyLink.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Branches on the clicked view's id. With no listener set, every branch does nothing and
        // the click only closes the dialog.
        if (id == R.id.share_wx_friend_ll) {
            //处理微信好友分享
            if (clickListener != null) {
                clickListener.onWXFriends();
            }

        } else if (id == R.id.share_wx_friend_circle) {
            //处理朋友圈分享
            if (clickListener != null) {
                clickListener.onWXTimeline();
            }

        } else if (id == R.id.share_sina_share_ll) {
            if (clickListener != null) {
                clickListener.onWeibo();
            }

        } else if (id == R.id.share_copy_link_ll) {
            if (clickListener != null) {
                clickListener.onCopyLink();
            }

        } else if (id == R.id.share_cancel_btn) {
            //取消
            if (clickListener != null) {
                clickListener.onCancel();
            }

        }
        // Runs after every click, cancel included, so the dialog always closes once any handled
        // button is pressed.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_share);
        bindClickListeners();
        // The window is set after the content so it can be pinned to the bottom and sized to the
        // full display width, with its height wrapping the content.
        getWindow().setGravity(Gravity.BOTTOM);
        Point displaySize = new Point();
        // The display size in pixels gives the width used on the next line.
        getWindow().getWindowManager().getDefaultDisplay().getSize(displaySize);
        getWindow().setLayout(displaySize.x, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns this so the call can be chained after the constructor. Passing null makes clicks
     * only dismiss the dialog.
     */
    public ShareDialog setShareDialogClickListener(ShareDialogClickListener listener) {
        this.clickListener = listener;
        return this;
    }

}
