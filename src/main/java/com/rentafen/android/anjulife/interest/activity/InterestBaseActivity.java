/*
 * Hooks shared behaviour of the interest screens into the lifecycle: initViews calls setupPageId,
 * every setContentView refreshes the toolbarHelper alias, and each screen registers as
 * PublishTopicNotifyReceiver's static listener while resumed. A failure recorded while no screen
 * was listening is replayed on the next resume. Failures show a dialog that leads to the drafts
 * screen.
 */
package com.rentafen.android.anjulife.interest.activity;

import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rentafen.android.anjulife.common.activities.BaseActivity;
import com.rentafen.android.anjulife.common.receivers.PublishTopicNotifyReceiver;
import com.rentafen.android.anjulife.common.views.toolbar.LifeToolbarDelegate;

/**
 * Base of the interest-group and topic screens: page id hook, toolbar alias and the publish-topic
 * result listener (registered while the screen is resumed).
 */
public abstract class InterestBaseActivity extends BaseActivity
        implements PublishTopicNotifyReceiver.PublishTopicListener {

    /**
     * The drafts screen is referred to only by class name, both to detect it and to start it.
     */
    private static final String DRAFTS_ACTIVITY = "com.rentafen.android.anjulife.interest.activity.DraftTopicListActivity";

    /** Same object as BaseActivity's toolbarDelegate, set after each setContentView. */
    public LifeToolbarDelegate toolbarHelper;

    /**
     * Subclasses set their page id through setupPageId, which runs here.
     */
    @Override
    protected void initViews() {
        setupPageId();
    }

    /**
     * Default sets no page id.
     */
    protected void setupPageId() {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Refreshed after each layout change, so the alias always matches the current
        // toolbarDelegate.
        toolbarHelper = toolbarDelegate;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        toolbarHelper = toolbarDelegate;
    }

    public void backToHome() {
        goToMainAndFinish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is a single static slot, so the most recently resumed screen receives
        // publish results.
        PublishTopicNotifyReceiver.setPublishTopicListener(this);
        // A failure that arrived while no screen listened is shown now.
        if (PublishTopicNotifyReceiver.pendingFailure) {
            PublishTopicNotifyReceiver.pendingFailure = false;
            onPublishTopicFail();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the slot only if it still holds this screen, so it never removes a listener
        // another screen has already set.
        if (PublishTopicNotifyReceiver.publishTopicListener == this) {
            PublishTopicNotifyReceiver.setPublishTopicListener(null);
        }
    }

    @Override
    public void onPublishTopicSuccess() {
        toast("发布成功");
    }

    @Override
    public void onPublishTopicFail() {
        showPublishFailDialog();
    }

    /**
     * The topic was kept as a draft by PublishTopicService; offers the drafts screen.
     */
    protected void showPublishFailDialog() {
        // No dialog is shown on a screen that is already finishing.
        if (isFinishing()) {
            return;
        }
        // The drafts screen itself only tells; the others offer to open it (named by class name,
        // so this base does not depend on the topic screens).
        final boolean onDrafts = DRAFTS_ACTIVITY.equals(getClass().getName());
        // The positive label depends on onDrafts, and the cancel button is added only away from
        // the drafts screen.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .content("话题发布失败，已保存到草稿箱")
                .positiveText(onDrafts ? "知道了" : "查看草稿");
        if (!onDrafts) {
            builder.negativeText("取消");
        }
        builder.callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        if (!onDrafts) {
                            // Starts the drafts screen by class name, so this base class needs no
                            // compile-time reference to it.
                            startActivity(new Intent().setClassName(InterestBaseActivity.this, DRAFTS_ACTIVITY));
                        }
                    }
                }).build().show();
    }
}
