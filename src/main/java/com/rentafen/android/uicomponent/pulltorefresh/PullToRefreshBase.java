/*
 * Stacks a header LoadingLayout, the list or grid made by createRefreshableView, and a footer
 * LoadingLayout vertically, and runs both pull-down refresh and load-more through one state field.
 * Touch handling grows the header while the list is at its top and, past refreshHeight, calls
 * onPullDownToRefresh. The internal scroll listener starts a load-more when the last item shows.
 * Owners call onRefreshComplete after either kind of load, or LoadingLayout.onFailed after a
 * failed load-more, and use setFootFlag to say whether more pages exist.
 */
package com.rentafen.android.uicomponent.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.LinearLayout;

/**
 * A list or grid with pull-down refresh (a header pulled out at the top) and load-more at the
 * end (the footer loads the next page when the last item shows and setFootFlag said there is one).
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends AbsListView> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * RESET is idle. FAILED keeps load-more off until a retry tap, yet pull-down still works,
     * because isRefreshing counts only REFRESHING and LOADING_MORE.
     */
    private static final int STATE_RESET = 0, STATE_REFRESHING = 1, STATE_LOADING_MORE = 2, STATE_FAILED = 3;

    private final T refreshableView;
    private final LoadingLayout header;
    private final LoadingLayout footer;
    private final int refreshHeight;
    private final int touchSlop;

    /**
     * With this default the footer never loads; setMode(PULL_FROM_END) or BOTH is needed for
     * load-more.
     */
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private AbsListView.OnScrollListener scrollListener;
    private int state = STATE_RESET;
    /**
     * Starts true, so the first time the end shows, a load-more runs unless setFootFlag(false)
     * came first.
     */
    private boolean hasMore = true;
    private boolean dragging;
    private float initialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 56 dp as whole pixels is both the pull needed to refresh and the open header's height.
        refreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                getResources().getDisplayMetrics());

        header = new LoadingLayout(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        refreshableView = createRefreshableView(context);
        // Height 0 with weight 1 gives the list all the space the header and footer leave.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        footer = new LoadingLayout(context);
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Load-more depends on this listener, so setOnScrollListener only stores the caller's
        // listener, which is called from here instead of replacing this one.
        refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                // E.g. first 15, 5 visible, 20 total: 20 >= 20, so the end is on screen; an empty
                // list never counts.
                if (totalCount > 0 && first + visibleCount >= totalCount) {
                    onLastItemVisible();
                }
                if (scrollListener != null) {
                    scrollListener.onScroll(view, first, visibleCount, totalCount);
                }
            }
        });
    }

    protected abstract T createRefreshableView(Context context);

    public T getRefreshableView() {
        return refreshableView;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * Whether another page can be loaded from the end of the list.
     */
    public void setFootFlag(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public LoadingLayout getLoadingLayoutProxy() {
        return footer;
    }

    /**
     * True while a pull-down refresh or a load-more runs.
     */
    public boolean isRefreshing() {
        return state == STATE_REFRESHING || state == STATE_LOADING_MORE;
    }

    public void onRefreshComplete() {
        // Ends either kind of load: collapses the header, hides the footer and drops any retry
        // tap.
        state = STATE_RESET;
        setHeaderHeight(0);
        footer.setOnClickListener(null);
        footer.setVisibility(GONE);
    }

    void onLoadMoreFailed() {
        state = STATE_FAILED;
        footer.show("加载失败，点击重试", false);
        footer.setVisibility(VISIBLE);
    }

    void startLoadingMore(boolean notify) {
        state = STATE_LOADING_MORE;
        footer.show("正在加载...", true);
        footer.setVisibility(VISIBLE);
        if (notify && listener != null) {
            listener.onPullUpToRefresh(this);
        }
    }

    private void onLastItemVisible() {
        // A failed page waits for the retry tap; the last page loads nothing more.
        if (mode.showFooter() && hasMore && state == STATE_RESET) {
            // true forwards to onPullUpToRefresh; the LOADING_MORE state then blocks repeats from
            // later scroll events.
            startLoadingMore(true);
        }
    }

    private boolean isReadyForPullStart() {
        if (refreshableView.getCount() == 0 || refreshableView.getChildCount() == 0) {
            return true;
        }
        // At the top means the first item is position 0 and its top edge is not scrolled above the
        // list's top padding.
        return refreshableView.getFirstVisiblePosition() == 0
                && refreshableView.getChildAt(0).getTop() >= refreshableView.getPaddingTop();
    }

    private void setHeaderHeight(int height) {
        LayoutParams params = (LayoutParams) header.getLayoutParams();
        // setLayoutParams requests a new layout, and the list shrinks by however much the header
        // grows.
        params.height = height;
        header.setLayoutParams(params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no header, or a load in progress, every event is left to the list.
        if (!mode.showHeader() || isRefreshing()) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move of more than touchSlop with the list at its top starts a
                // pull; upward moves and scrolls inside the list stay with it.
                if (ev.getY() - initialY > touchSlop && isReadyForPullStart()) {
                    dragging = true;
                }
                break;
            default:
                dragging = false;
                break;
        }
        // Once true, the rest of the gesture comes to onTouchEvent instead of the list.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return ev.getAction() == MotionEvent.ACTION_DOWN && mode.showHeader() && !isRefreshing();
        }
        // The header follows half the finger distance: 300 px down gives a 150 px header.
        int pulled = (int) Math.max(0, (ev.getY() - initialY) / 2);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                setHeaderHeight(pulled);
                // The label switches once the header reaches refreshHeight, e.g. 168 px at density
                // 3, which takes 336 px of finger travel.
                header.show(pulled >= refreshHeight ? "松开立即刷新" : "下拉刷新", false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (pulled >= refreshHeight) {
                    state = STATE_REFRESHING;
                    // The header stays open at refreshHeight with a spinner until
                    // onRefreshComplete.
                    setHeaderHeight(refreshHeight);
                    header.show("正在刷新...", true);
                    if (listener != null) {
                        listener.onPullDownToRefresh(this);
                    }
                } else {
                    setHeaderHeight(0);
                }
                return true;
            default:
                return true;
        }
    }
}
