/*
 * Inflates a panel that shows loading, no network or no data, using either the list-head layout or
 * the normal one. Its sub-views are bound with ButterKnife, and one panel is shown at a time
 * according to a LoadingState. Callers attach getRootView() to their own layout and switch with
 * the set...State methods, each of which stores the state and reruns updateViewVisibility. In
 * CONTENT the whole container is hidden. Clicking the container calls the RetryListener only in
 * NO_NETWORK.
 */
package com.rentafen.android.anjulife.common.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;

/**
 * 加载UI进度View
 */
public class LoadingView implements View.OnClickListener {

    @Bind(R.id.view_loading_ll)
    View mLoadingView;

    @Bind(R.id.view_no_network_ll)
    View mNoNetworkView;

    @Bind(R.id.view_no_data_ll)
    View mNoDataView;

    @Bind(R.id.view_no_data_text)
    TextView mNoDataText;

    public RetryListener retryListener;

    private View containerView;

    /**
     * Starts as LOADING, but until a setter first runs, the visibilities are whatever the layout
     * defines.
     */
    private LoadingState state = LoadingState.LOADING;

    public LoadingView(Context context) {
        this(context, false);
    }

    public LoadingView(Context context, boolean isListHead) {
        if (isListHead) {
            // Inflated with no parent, so the returned view must be attached by the caller.
            containerView = LayoutInflater.from(context).inflate(R.layout.view_loading_list_head, null);
        } else {
            containerView = LayoutInflater.from(context).inflate(R.layout.view_loading, null);
        }

        // Binding must follow inflation, because the bound fields read by updateViewVisibility are
        // null until then.
        ButterKnife.bind(this, containerView);

        // The whole container is the click target for retry.
        containerView.setOnClickListener(this);
    }

    private void updateViewVisibility() {
        if (state == LoadingState.CONTENT) {
            containerView.setVisibility(View.GONE);
        } else {
            containerView.setVisibility(View.VISIBLE);
        }

        // Outside CONTENT exactly one panel is visible. In CONTENT all three are hidden inside the
        // already gone container.
        switch (state) {
            case LOADING:
                mLoadingView.setVisibility(View.VISIBLE);
                mNoNetworkView.setVisibility(View.GONE);
                mNoDataView.setVisibility(View.GONE);
                break;

            case NO_NETWORK:
                mLoadingView.setVisibility(View.GONE);
                mNoNetworkView.setVisibility(View.VISIBLE);
                mNoDataView.setVisibility(View.GONE);
                break;

            case NO_DATA:
                mLoadingView.setVisibility(View.GONE);
                mNoNetworkView.setVisibility(View.GONE);
                mNoDataView.setVisibility(View.VISIBLE);
                break;

            case CONTENT:
                mLoadingView.setVisibility(View.GONE);
                mNoNetworkView.setVisibility(View.GONE);
                mNoDataView.setVisibility(View.GONE);
                break;
        }
    }

    public View getRootView() {
        return containerView;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored in the other states or when no listener is set.
        if (state == LoadingState.NO_NETWORK && retryListener != null) {
            retryListener.onRetry();
        }
    }

    public void setContentState() {
        state = LoadingState.CONTENT;
        updateViewVisibility();
    }

    public void setLoadingState() {
        state = LoadingState.LOADING;
        updateViewVisibility();
    }

    public void setNoDataState() {
        state = LoadingState.NO_DATA;
        updateViewVisibility();
    }

    public void setNoDataText(String noDataText) {
        // Only changes the text and does not switch the state to NO_DATA.
        mNoDataText.setText(noDataText);
    }

    public void setNoNetworkState() {
        state = LoadingState.NO_NETWORK;
        updateViewVisibility();
    }

    public void setRetryListener(RetryListener listener) {
        retryListener = listener;
    }

    public enum LoadingState {
        LOADING, NO_NETWORK, NO_DATA, CONTENT;
    }

    public interface RetryListener {
        void onRetry();
    }
}
