/*
 * Turns each DataMessage from a data accessor into view updates on its BasePullGridFragment. The
 * fragment field must be set before any message arrives, and loadingMore decides how a code 102
 * result is handled. Messages of type 200 hide progress, finish the refresh, route the result
 * code, show any message as a toast and update the footer flag. For any other type, only code 100
 * with a non-empty adapter has an effect: it shows the normal state and refreshes the grid.
 */
package com.rentafen.android.anjulife.common.fragments;

import android.text.TextUtils;

import com.rentafen.android.anjulife.common.accessors.DataMessage;
import com.rentafen.android.anjulife.common.accessors.OnGetDataListener;

/**
 * 数据监听器
 */
class PullGridDataListener implements OnGetDataListener {

    /** Fragment实例 */
    BasePullGridFragment fragment;
    /** 是否正在加载更多（翻页） */
    boolean loadingMore;

    @Override
    public void onGetData(final DataMessage msg) {
        if (msg.type == 200) {
            fragment.stateView.hideProgressBar();
            // Code 100 goes straight to handleState, while 101 goes through onStateChanged, so
            // only 101 reaches a subclass override.
            if (msg.resultCode == 100) {
                fragment.pullGridView.onRefreshComplete();
                fragment.handleState(100);
            } else if (msg.resultCode == 101) {
                fragment.pullGridView.onRefreshComplete();
                fragment.onStateChanged(101, msg.errorCode);
            } else if (msg.resultCode == 102) {
                // A failed load-more keeps the refresh running and installs a retry that calls
                // loadMore; a failed first-page load ends the refresh instead.
                if (loadingMore) {
                    // 加载更多失败时设置重试动作
                    fragment.pullGridView.getLoadingLayoutProxy().onFailed(new Runnable() {
                        @Override
                        public void run() {
                            fragment.loadMore();
                        }
                    });
                } else {
                    fragment.pullGridView.onRefreshComplete();
                    fragment.handleState(102);
                }
            }
            // The toast is shown only while the activity exists, is not finishing, and the message
            // is not empty.
            if (fragment.baseActivity != null && !fragment.baseActivity.isFinishing() && !TextUtils.isEmpty(msg.message)) {
                fragment.baseActivity.toast(msg.message);
            }
            fragment.updateFootFlag();
        } else if (msg.resultCode == 100 && fragment.adapter != null && !fragment.adapter.isDataEmpty()) {
            fragment.stateView.hideProgressBar();
            fragment.stateView.showNomarl();
            fragment.adapter.notifyDataSetChanged();
        }
    }

}
