/*
 * Relays the update service's five result actions to one static UpdateStateListener and shows the
 * update prompt dialog. AutoUpdateService.startUpdate registers the listener. Each broadcast
 * action is matched by exact string and mapped to one callback; with no listener set, the
 * broadcast is dropped. The default dialog's positive button asks AutoUpdateService to start the
 * download, and that download's outcome comes back here as the package success or failure action.
 */
package com.rentafen.android.anjulife.common.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.services.AutoUpdateService;

/**
 * 自动升级用到的广播接收器
 */
public class UpdateNotifyReceiver extends BroadcastReceiver {

    public interface UpdateStateListener {

        /**
         * 不需要更新
         */
        void onNeedNotUpdate();

        /**
         * 需要更新
         */
        void onNeedUpdate();

        /**
         * 更新过程发生错误
         */
        void onUpdateFail();

        /**
         * 下载apk失败
         */
        void onUpdatePackageFail();

        /**
         * 下载apk成功
         */
        void onUpdatePackageSuccess();

    }

    /**
     * No-op implementation of every callback, so a subclass can override only the ones it needs.
     */
    public static class UpdateState implements UpdateStateListener {

        @Override
        public void onNeedNotUpdate() {

        }

        @Override
        public void onNeedUpdate() {

        }

        @Override
        public void onUpdateFail() {

        }

        @Override
        public void onUpdatePackageFail() {

        }

        @Override
        public void onUpdatePackageSuccess() {

        }
    }

    /**
     * Shared by all receiver instances. A later setUpdateListener replaces the earlier listener,
     * which stays referenced until then.
     */
    private static UpdateStateListener updateStateListener;

    public static void setUpdateListener(UpdateStateListener listener) {
        updateStateListener = listener;
    }

    /**
     * 显示默认的对话框
     *
     * @param context 上下文环境
     */
    public static void showDefaultDialog(final Context context) {
        // Title, body and both button labels come from string resources of the given context.
        showDialog(
                context,
                context.getResources().getString(R.string.auto_update_default_dialog_title),
                context.getResources().getString(R.string.auto_update_default_dialog_content),
                context.getResources().getString(R.string.auto_update_default_dialog_negative_text),
                context.getResources().getString(R.string.auto_update_default_dialog_positive_text),
                new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // The negative button adds nothing beyond the library's default handling.
                        super.onNegative(dialog);
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Sends the service's download command (ACTION_EXTRA 2) through this
                        // dialog's context. The download then runs on the service's worker thread,
                        // and its result arrives as a broadcast.
                        AutoUpdateService.getInstance().startDownload(context);
                        super.onPositive(dialog);
                    }

                });
    }

    /**
     * 显示对话框
     *
     * @param context         上下文环境
     * @param title           标题
     * @param content         内容
     * @param negativeText    负按钮文本
     * @param positiveText    正按钮文本
     * @param buttonListener  按钮监听器
     */
    public static void showDialog(final Context context, String title, String content, String negativeText, String positiveText, MaterialDialog.ButtonCallback buttonListener) {
        // Needs a context that can host a dialog. Both the positive and the negative button are
        // routed to buttonListener.
        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(positiveText)
                .negativeText(negativeText)
                .callback(buttonListener)
                .show();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An action matching none of the five strings falls through every branch and is ignored.
        final String action = intent.getAction();
        if (action.equals("com.rentafen.android.anjulife.common.receiver.UPDATE_FAIL")) {
            if (updateStateListener != null) {
                updateStateListener.onUpdateFail();
            }
        } else if (action.equals("com.rentafen.android.anjulife.common.receiver.NEED_UPDATE")) {
            if (updateStateListener != null) {
                updateStateListener.onNeedUpdate();
            }
        } else if (action.equals("com.rentafen.android.anjulife.common.receiver.NEED_NOT_UPDATE")) {
            if (updateStateListener != null) {
                updateStateListener.onNeedNotUpdate();
            }
        } else if (action.equals("com.rentafen.android.anjulife.common.receiver.UPDATE_PACKAGE_SUCCESS")) {
            if (updateStateListener != null) {
                updateStateListener.onUpdatePackageSuccess();
            }
        } else if (action.equals("com.rentafen.android.anjulife.common.receiver.UPDATE_PACKAGE_FAIL")) {
            if (updateStateListener != null) {
                updateStateListener.onUpdatePackageFail();
            }
        }
    }

}
