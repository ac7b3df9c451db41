/*
 * Shows a pull-to-refresh grid with paging and a StateView overlay for progress, empty, failed and
 * normal states. onActivityCreated runs initViews and then initData. initViews finds the grid,
 * builds the state view and wires the refresh, click and scroll listeners. initData creates the
 * data accessor and the adapter, then resetPaging asks for the first page. Subclasses implement
 * requestData and loadMore, and results come back through handleState or onStateChanged with codes
 * 100, 101 and 102. The accessor's hasNext flag is state shared by the pull-up handler, the foot
 * flag and every reset or retry.
 */
package com.rentafen.android.anjulife.common.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.accessors.AbstractDataAccessor;
import com.rentafen.android.anjulife.common.adapters.BaseListAdapter;
import com.rentafen.android.anjulife.common.views.StateView;
import com.rentafen.android.uicomponent.pulltorefresh.PullToRefreshBase;
import com.rentafen.android.uicomponent.pulltorefresh.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * 上层抽象类
 */
public abstract class BasePullGridFragment<T> extends AbstractBaseFragment {

	/** 下拉列表视图 */
	protected PullToRefreshGridView pullGridView;

	/** 适配器 */
	protected BaseListAdapter<T> adapter;
	/** 数据收发器 */
	protected AbstractDataAccessor<T> dataAccessor;
	/** 状态视图 */
	protected StateView stateView;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_base_pull_grid;
	}

	/**
	 * 初始化视图参数
	 */
	private void initViews() {
		// rootView comes from AbstractBaseFragment and must already hold a view with id pull_grid.
		pullGridView = (PullToRefreshGridView) rootView.findViewById(R.id.pull_grid);
		pullGridView.getRefreshableView().setBackgroundColor(getBackgroundColor());

		Rect outRect = new Rect();
		baseActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		// The state view's height is the visible window frame minus the toolbar: for example, a
		// 1800 px frame and a 168 px toolbar give 1632 px.
		stateView = new StateView(baseActivity, outRect.height() - baseActivity.getToolBarHeight());
		stateView.setRetryListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stateView.showProgressBar();
				// Clearing hasNext before the first-page request keeps a pull-up from calling
				// loadMore until a new result sets the flag again.
				dataAccessor.setHasNext(false);
				requestData();

				onRetry();
			}

		});

		// The state view is attached only to a RelativeLayout root, matching the parent's width.
		if (rootView instanceof RelativeLayout) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT
			);
			((RelativeLayout) rootView).addView(stateView.getRootView(), params);
		}

		pullGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// 延时加载数据
				pullGridView.postDelayed(new Runnable() {

					@Override
					public void run() {
						onRefreshStart();
						dataAccessor.setHasNext(false);
						requestData();
					}
				}, 1000);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// A pull-up calls loadMore only while the accessor reports a next page.
				if (dataAccessor.isHasNext()) {
					loadMore();
				}
			}
		});

		pullGridView.getRefreshableView().setGravity(Gravity.CENTER);
		pullGridView.getRefreshableView().setNumColumns(getColumnCount());
		pullGridView.getRefreshableView().setVerticalSpacing(getVerticalSpacing());
		pullGridView.getRefreshableView().setHorizontalSpacing(getHorizontalSpacing());

		// The default mode is PULL_FROM_END, so the pull-down path runs only when a subclass
		// overrides getRefreshMode.
		pullGridView.setMode(getRefreshMode());

		// Universal Image Loader keeps loading images while the grid scrolls and pauses only
		// during a fling; the extra listener from getScrollListener is passed through.
		pullGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, getScrollListener()));

		pullGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BasePullGridFragment.this.onItemClick(parent, view, position, id);
			}
		});
	}

	/**
	 * 分页相关视图状态修改
	 */
	final void updateFootFlag() {
		// The footer flag mirrors hasNext, so call it after each change to the accessor.
		pullGridView.setFootFlag(dataAccessor.isHasNext());
	}

	/**
	 * 处理状态
	 *
	 * @param resultCode
	 */
	void handleState(int resultCode) {
		// Code 100 does nothing without an adapter. 101 shows normal unless an adapter exists and
		// is empty. 102 shows failed only for an existing empty adapter, so items already shown
		// stay visible. Any other code is ignored.
		switch (resultCode) {
			case 100:
				if (adapter != null) {
					if (adapter.isDataEmpty()) {
						showEmptyState();
						break;
					}
					showNormalState();
					adapter.notifyDataSetChanged();
				}
				break;
			case 101:
				if (adapter == null || !adapter.isDataEmpty()) {
					showNormalState();
				} else {
					showEmptyState();
				}
				break;
			case 102:
				if (adapter != null && adapter.isDataEmpty()) {
					showFailedState();
				}
				break;
		}
	}

	protected void showEmptyState() {
		stateView.showEmpty();
	}

	protected void showFailedState() {
		stateView.showFailed();
	}

	protected void showNormalState() {
		stateView.showNomarl();
	}

	/**
	 * 重试时处理
	 */
	protected void onRetry() {}

	/**
	 * 状态改变时处理
	 *
	 * @param state 状态码
	 * @param errorCode
	 */
	protected void onStateChanged(int state, int errorCode) {
		// The default ignores errorCode; overrides can use it or change which state follows a
		// code.
		handleState(state);
	}

	/**
	 * 列表项点击处理
	 *
	 * @param parent
	 * @param view
	 * @param position position starts from 0
	 * @param id
	 */
	protected abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);

	/**
	 * 获取栏目数（列数）
	 *
	 * @return
	 */
	protected abstract int getColumnCount();

	/**
	 * 获取竖直方向间隔
	 *
	 * @return
	 */
	protected abstract int getVerticalSpacing();

	/**
	 * 获取水平方向间隔
	 *
	 * @return
	 */
	protected abstract int getHorizontalSpacing();

	/**
	 * 初始化数据
	 */
	protected void initData() {
		// The accessor must exist before resetPaging and the retry or refresh listeners use it.
		dataAccessor = createDataAccessor();
		// createAdapter returns nothing, so a subclass must assign the adapter field itself; if it
		// stays null, the grid gets no adapter.
		createAdapter();
		if (adapter != null) {
			pullGridView.getRefreshableView().setAdapter(adapter);
		}
		// Runs after the adapter is set and before the first page request.
		onInitData();
		resetPaging();
	}

	/**
	 * 分页复位
	 */
	protected void resetPaging() {
		dataAccessor.setHasNext(false);
		updateFootFlag();
		requestData();
	}

	/**
	 * 创建数据收发机制
	 *
	 * @return
	 */
	protected abstract AbstractDataAccessor<T> createDataAccessor();

	/**
	 * 创建适配器
	 */
	protected abstract void createAdapter();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews must come first, since initData sets the adapter on pullGridView and
		// resetPaging updates its footer.
		initViews();
		initData();
	}

	/**
	 * 加载第一页数据
	 */
	protected abstract void requestData();

	/**
	 * 加载更多
	 */
	protected abstract void loadMore();

	/**
	 * 供重写的数据初始化
	 */
	protected void onInitData() {}

	/**
	 * 下拉刷新开始时执行
	 */
	protected void onRefreshStart() {}

	/**
	 * 获取页面背景色（可以根据需要通过重写实现）
	 *
	 * @return
	 */
	protected int getBackgroundColor() {
		return getResources().getColor(R.color.alBgContentColor);
	}

	/**
	 * 刷新模式（可以根据需要通过重写实现）
	 *
	 * @return 默认只支持上拉刷新
	 */
	protected PullToRefreshBase.Mode getRefreshMode() {
		return PullToRefreshBase.Mode.PULL_FROM_END;
	}

    public void setNoDataDesc(String text) {
        // Works only after initViews has created stateView.
        stateView.setNoDataDesc(text);
    }

	/**
	 * 获取额外的scroll监听
	 *
	 * @return
	 */
	protected AbsListView.OnScrollListener getScrollListener() {
		// Null means PauseOnScrollListener gets no extra listener to forward to.
		return null;
	}
}
