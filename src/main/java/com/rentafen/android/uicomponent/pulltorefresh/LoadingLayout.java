/*
 * Builds a centred row of a small spinner and a grey label in code. PullToRefreshBase creates one
 * as header and one as footer and drives both through show. onFailed puts its parent into the
 * failed state and arms a one-shot tap that restarts loading.
 */
package com.rentafen.android.uicomponent.pulltorefresh;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Header or footer row of a PullToRefreshBase: a spinner and a label. As the footer it is also the
 * loading layout proxy, whose failed state offers a tap to retry.
 */
public class LoadingLayout extends LinearLayout {

    private final ProgressBar progressBar;
    private final TextView label;

    LoadingLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 12 dp as whole pixels pads the row vertically and separates the label from the spinner.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        label = new TextView(context);
        label.setPadding(padding, 0, 0, 0);
        label.setTextColor(0xFF888888);
        addView(label);
    }

    void show(String text, boolean loading) {
        label.setText(text);
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    CharSequence getText() {
        return label.getText();
    }

    /**
     * Ends a failed load-more: the footer shows a retry label and runs retry when tapped.
     */
    public void onFailed(final Runnable retry) {
        // Valid only while this layout is a child of a PullToRefreshBase; any other parent makes
        // the cast throw.
        final PullToRefreshBase<?> owner = (PullToRefreshBase<?>) getParent();
        owner.onLoadMoreFailed();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the listener first makes a second tap before the reload ends do
                // nothing.
                setOnClickListener(null);
                // false shows the loading footer without calling onPullUpToRefresh, since retry
                // itself reloads.
                owner.startLoadingMore(false);
                retry.run();
            }
        });
    }
}
