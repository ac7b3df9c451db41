/*
 * Builds a placeholder panel, not itself a View, for loading, empty and network-error states, and
 * hands its root layout to the host through getRootView. One inflated layout holds all three
 * subviews inside a vertical LinearLayout, sized to the screen width and a caller-given height.
 * The show methods switch which part is visible, and showNomarl hides the whole content.
 */
package com.rentafen.android.anjulife.common.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.utils.ScreenUtils;

public class StateView {

    private LinearLayout rootLayout;

    private View contentView;

    private View noDataView;

    private TextView noDataDescView;

    private View netErrorView;

    private ProgressBar progressBar;

    public StateView(Context context, int height) {
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // Inflated without a parent; its layout params are supplied when it is added to the root.
        contentView = LayoutInflater.from(context).inflate(
                R.layout.state_view_layout, null);
        noDataView = contentView.findViewById(R.id.no_data);
        noDataDescView = (TextView) noDataView.findViewById(R.id.no_data_desc);
        netErrorView = contentView.findViewById(R.id.net_error);
        progressBar = (ProgressBar) contentView.findViewById(R.id.loading);
        rootLayout.addView(contentView, new LinearLayout.LayoutParams(
                ScreenUtils.getScreenWidth(context), height));

        // Empty and error start hidden; the progress bar keeps the visibility the layout gives it.
        noDataView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.GONE);
    }

    public View getRootView() {
        return rootLayout;
    }

    public void hideProgressBar() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void setHeight(int height) {
        // These are the LinearLayout params set at construction, so only the height changes and
        // the width stays at screen width.
        contentView.getLayoutParams().height = height;
        contentView.requestLayout();
    }

    public void setNoDataDesc(String desc) {
        noDataDescView.setText(desc);
    }

    public void setRetryListener(View.OnClickListener listener) {
        // A null listener is ignored and any earlier one stays attached.
        if (listener != null) {
            netErrorView.setOnClickListener(listener);
        }
    }

    public void showEmpty() {
        // Leaves the progress bar as it is; callers hide it separately through hideProgressBar.
        contentView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.VISIBLE);
        netErrorView.setVisibility(View.GONE);
    }

    public void showFailed() {
        contentView.setVisibility(View.VISIBLE);
        netErrorView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
    }

    public void showNomarl() {
        // Hides the progress bar too, leaving the root layout showing nothing.
        contentView.setVisibility(View.GONE);
    }

    public void showProgressBar() {
        // Does not hide an empty or error view that is already showing.
        contentView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }
}
