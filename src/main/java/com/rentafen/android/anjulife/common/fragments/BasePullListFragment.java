package com.rentafen.android.anjulife.common.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.accessors.AbstractDataAccessor;
import com.rentafen.android.anjulife.common.accessors.DataMessage;
import com.rentafen.android.anjulife.common.accessors.OnGetDataListener;
import com.rentafen.android.anjulife.common.adapters.BaseListAdapter;
import com.rentafen.android.anjulife.common.views.StateView;
import com.rentafen.android.uicomponent.pulltorefresh.PullToRefreshBase;
import com.rentafen.android.uicomponent.pulltorefresh.PullToRefreshListView;
import com.rentafen.android.utils.DensityUtils;
import com.rentafen.android.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * 下拉刷新列表的抽象Fragment
 *
 * @param <T> 列表项类型
 */
public abstract class BasePullListFragment<T> extends AbstractBaseFragment {

    protected PullToRefreshListView refreshListView;
    protected BaseListAdapter<T>    adapter;
    protected AbstractDataAccessor<T> dataAccessor;

    protected StateView stateView;

    private void initViews() {// 初始化视图

        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_list);
        refreshListView.getRefreshableView().setBackgroundColor(getBackgroundColor());

        onListViewPrepared(refreshListView.getRefreshableView());
        onListViewAttached(refreshListView.getRefreshableView());

        Rect visibleRect = new Rect();
        baseActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);

        stateView = new StateView(baseActivity,
                visibleRect.height() - DensityUtils.dp2px(baseActivity, 56) - ScreenUtils
                        .getStatusHeight(baseActivity));

        stateView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateView.showProgressBar();
                dataAccessor.setHasNext(false);
                loadData();
                onRetryClicked();
            }
        });

        refreshListView.getRefreshableView().addHeaderView(stateView.getRootView());

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {// 设置监听

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshListView.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        onPullDownRefresh();
                        dataAccessor.setHasNext(false);
                        loadData();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (dataAccessor.isHasNext()) {
                    loadMoreData();
                }
            }

        });

        refreshListView.getRefreshableView().setDivider(null);
        refreshListView.getRefreshableView().setDividerHeight(0);
        refreshListView.setMode(getRefreshMode());

        refreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true,
                getScrollListener()));

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(parent, view, position, id);
            }
        });
    }

    protected int getBackgroundColor(){
        return getResources().getColor(R.color.alBgContentColor);
    };

    protected AbsListView.OnScrollListener getScrollListener(){
        return null;
    }

    protected abstract void onListItemClick(AdapterView<?> parent, View view, int position, long id);

    protected void onListViewPrepared(ListView listView){

    }

    protected void onListViewAttached(ListView listView){

    }

    public T getItemAtPosition(AdapterView<?> parent, int position){
        return (T) parent.getItemAtPosition(position);
    }

    public int getHeaderCount(){
        return refreshListView.getRefreshableView().getHeaderViewsCount();
    }

    protected PullToRefreshBase.Mode getRefreshMode(){
        return PullToRefreshBase.Mode.BOTH;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_pull_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
        initContent();
    }

    protected void initContent(){

        dataAccessor = createDataAccessor();

        createAdapter();

        if (adapter != null) {
            refreshListView.getRefreshableView().setAdapter(adapter);
        }
        onAdapterBound();
        resetAndLoad();
    }

    protected void onAdapterBound(){

    }

    protected void resetAndLoad(){
        dataAccessor.setHasNext(false);
        updateFootFlag();
        loadData();
    }

    protected abstract AbstractDataAccessor<T> createDataAccessor();

    protected abstract void createAdapter();

    protected abstract void loadData();

    protected void onPullDownRefresh() {

    }

    protected abstract void loadMoreData();

    private void updateFootFlag() {
        refreshListView.setFootFlag(dataAccessor.isHasNext());
    }

    protected void showNormalState() {
        stateView.showNomarl();
    }

    protected void showEmptyState() {
        stateView.showEmpty();
    }

    public void updateStateViewHeight(int padding) {
        Rect visibleRect = new Rect();
        baseActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);

        int toolBarHeight = baseActivity.getToolBarHeight();
        stateView.setHeight(visibleRect.height() - toolBarHeight - padding);
    }

    public void setNoDataDesc(String desc){
        stateView.setNoDataDesc(desc);
    }

    protected void showFailedState(){
        stateView.showFailed();
    }


    protected void onRetryClicked(){

    }

    protected void handleLoadResult(int resultCode , int errorCode){
        handleResultCode(resultCode);
    }

    private void handleResultCode(int resultCode) {
        switch (resultCode) {
            case 100:
                if (adapter != null) {
                    if (adapter.isDataEmpty()) {
                        showEmptyState();
                    } else {
                        showNormalState();
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case 101:
                if (adapter != null && adapter.isDataEmpty()) {
                    showEmptyState();
                } else {
                    showNormalState();
                }
                break;
            case 102:
                if (adapter != null && adapter.isDataEmpty()) {
                    showFailedState();
                }
                break;
            default:
                break;
        }
    }

    protected OnGetDataListener createDataListener(final boolean isLoadMore){

        return new OnGetDataListener(){

            @Override
            public void onGetData(DataMessage message) {
                if (message.type == 200){
                    stateView.hideProgressBar();

                    if (message.resultCode == 100) {
                        refreshListView.onRefreshComplete();

                        handleLoadResult(100, message.errorCode);

                    } else if (message.resultCode == 101) {

                        refreshListView.onRefreshComplete();

                        handleLoadResult(101, message.errorCode);

                    } else if (message.resultCode == 102) {
                        if (isLoadMore) {
                            // 在load more请求的时候发生了错误，将PullToRefreshListView的FootView置为failed模式
                            refreshListView.getLoadingLayoutProxy().onFailed(new Runnable() {
                                @Override
                                public void run() {
                                    loadMoreData();
                                }
                            });
                        } else {

                            refreshListView.onRefreshComplete();

                            handleLoadResult(102, message.errorCode);

                        }
                    }
                    if (baseActivity != null && !baseActivity.isFinishing() && !TextUtils.isEmpty(message.message)) {
                        baseActivity.toast(message.message);
                    }

                    updateFootFlag();
                } else {
                    if (message.resultCode == 100 && adapter != null && !adapter.isDataEmpty()){
                        // 列表已有数据时，隐藏进度并显示列表
                        stateView.hideProgressBar();
                        stateView.showNomarl();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        };
    }
}
