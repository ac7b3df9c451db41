/*
 * A pull-to-refresh list of topics whose accessor, adapter, list header and gray-line handling are
 * supplied by the host activity through DataAndUiIF. onAttach casts the host to that interface and
 * registers a topic-change listener that reloads the list. The base class's hooks
 * (createDataAccessor, createAdapter, onListViewAttached, the state methods) forward to the host.
 * Like and reply broadcasts set needsRefresh, which onResume consumes with a single reload.
 * Tapping a topic updates it locally, opens its detail screen and records it in the browse
 * history.
 */
package com.rentafen.android.anjulife.interest.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rentafen.android.anjulife.common.accessors.AbstractDataAccessor;
import com.rentafen.android.anjulife.common.adapters.BaseListAdapter;
import com.rentafen.android.anjulife.common.fragments.BasePullListFragment;
import com.rentafen.android.anjulife.interest.accessor.TopicListAccessor;
import com.rentafen.android.anjulife.interest.activity.TopicDetailActivity;
import com.rentafen.android.anjulife.interest.util.TopicBrowerHistoryHelper;
import com.rentafen.android.anjulife.interest.util.TopicChangeManager;
import com.rentafen.android.api.response.interest.TopicDetail;
import com.rentafen.android.uicomponent.pulltorefresh.PullToRefreshBase;

public class TopicListFragment extends BasePullListFragment<TopicDetail> {

    /**
     * Last height sent to updateStateViewHeight. It starts at 0, so the first pre-draw with a
     * non-zero height always triggers an update.
     */
    int lastMeasuredHeight;

    /**
     * Contract the host activity must implement. onAttach casts without checking, so any other
     * host throws ClassCastException.
     */
    public interface DataAndUiIF<T>{
        void grayLineHide();
        void grayLineShow();
        void failedRetry();
        void onPullDown();
        void addHeaderView(ListView listView);
        AbstractDataAccessor<T> initAccessor();
        BaseListAdapter<T> initAdapter(AbstractDataAccessor<T> accessor);
    }
    private DataAndUiIF<TopicDetail> dataAndUi;
    /**
     * Optional. It is set only when the host implements OnItemClickedLogCallback.
     */
    private OnItemClickedLogCallback logCallback;
    private BroadcastReceiver refreshReceiver;

    /**
     * Set by the broadcast receiver and cleared in onResume just before it reloads.
     */
    public boolean needsRefresh;

    private void attachLogCallback(Activity activity) {
        if(activity instanceof OnItemClickedLogCallback) {
            logCallback = (OnItemClickedLogCallback) activity;
        }
    }

    @Override
    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views added through addHeaderView occupy the first positions, so taps below the
        // header count are ignored.
        int itemHeaderViewsCount = refreshListView.getRefreshableView().getHeaderViewsCount();
        if(position >= itemHeaderViewsCount){
            if(logCallback != null) {
                logCallback.log();
            }

            TopicDetail item = (TopicDetail) parent.getItemAtPosition(position);

            // 手动计数显示已读标记
            item.setView_count(item.getView_count() + 1);
            item.setIsBrowsed(true);
            // Redraws the incremented count and the read mark before the detail screen covers the
            // list.
            adapter.notifyDataSetChanged();

            TopicDetailActivity.start(getActivity(), item.getTopic_id());
            TopicBrowerHistoryHelper.getInstance().add(item.getTopic_id());
        }
    }

    @Override
    protected void onListViewAttached(ListView listView) {
        dataAndUi.addHeaderView(listView);
    }

    @Override
    protected AbstractDataAccessor<TopicDetail> createDataAccessor() {
        return dataAndUi.initAccessor();
    }

    @Override
    protected void createAdapter() {
        // Builds the adapter from the dataAccessor field, which has to be set already.
        adapter = dataAndUi.initAdapter(dataAccessor);
    }

    @Override
    protected void loadData() {
        // Reloads from the start with getData; loadMoreData calls getNextData and passes true to
        // the same listener factory.
        dataAccessor.getData(createDataListener(false));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        needsRefresh = false;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.rentafen.android.anjulife.ACTION_LIKE_OR_UNLIKE_TOPIC");
        filter.addAction("com.rentafen.android.anjulife.ACTION_REPLY_SUCCESS");
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                needsRefresh = true;
            }
        };
        // Registered on the host activity, so onDestroy has to unregister it on that same
        // activity.
        getActivity().registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        dataAndUi = (DataAndUiIF<TopicDetail>) activity;
        attachLogCallback(activity);
        // The listener is removed in onDestroy.
        TopicChangeManager.getInstance().setTopicChangeListener(new TopicChangeManager.TopicChange() {
            @Override
            public void onChange() {
                refreshData();
            }
        });

    }

    @Override
    public void onDestroy() {
        if (getActivity()!=null){
            getActivity().unregisterReceiver(refreshReceiver);
        }
        TopicChangeManager.getInstance().removeTopicChangeListener();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            // Cleared before reloading, so several broadcasts received while away cause only one
            // reload on the next resume.
            needsRefresh = !needsRefresh;
            refreshData();
        }
    }

    @Override
    protected void loadMoreData() {
        dataAccessor.getNextData(createDataListener(true));
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        // BOTH enables pull-down refresh and pull-up load more.
        return PullToRefreshBase.Mode.BOTH;
    }

    public void refreshData(){
        loadData();
    }

    public void setAccessorGroupId(Integer groupId) {
        // The group id is applied only when the host's accessor is a TopicListAccessor; otherwise
        // it is ignored.
        if(dataAccessor instanceof TopicListAccessor) {
            ((TopicListAccessor)dataAccessor).setGroupId(groupId);
        }
    }

    public void setShowFailed() {
        stateView.hideProgressBar();
        // showFailedState also hides the host's gray line through the override below.
        showFailedState();
    }

    public static interface OnItemClickedLogCallback {
        public void log();
    }

    public void updateStateHeight(final View view) {
        // The listener stays registered and returns true so drawing continues. For example,
        // heights of 0, 480, 480 produce a single updateStateViewHeight(480) call.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                int measuredHeight = view.getMeasuredHeight();
                if (lastMeasuredHeight != measuredHeight) {
                    updateStateViewHeight(measuredHeight);
                    lastMeasuredHeight = measuredHeight;
                }
                return true ;
            }
        });
    }

    @Override
    protected void onPullDownRefresh() {
        // Each state hook runs the base behaviour first and then notifies the host.
        super.onPullDownRefresh();
        dataAndUi.onPullDown();
    }

    @Override
    protected void showNormalState() {
        super.showNormalState();
        dataAndUi.grayLineShow();
    }

    @Override
    protected void showEmptyState() {
        super.showEmptyState();
        dataAndUi.grayLineHide();
    }

    @Override
    protected void showFailedState() {
        super.showFailedState();
        dataAndUi.grayLineHide();
    }

    @Override
    protected void onRetryClicked() {
        super.onRetryClicked();
        dataAndUi.failedRetry();
    }
}
