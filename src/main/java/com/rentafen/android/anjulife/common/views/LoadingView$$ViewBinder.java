/*
 * Binds LoadingView's four view fields by resource id through a ButterKnife Finder.
 * findRequiredView fails when a view is missing, and castView converts the no-data view to the
 * field's TextView type. unbind nulls all four fields.
 */
package com.rentafen.android.anjulife.common.views;

import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;

public class LoadingView$$ViewBinder<T extends LoadingView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    target.mLoadingView = finder.findRequiredView(source, R.id.view_loading_ll, "field 'mLoadingView'");
    target.mNoNetworkView = finder.findRequiredView(source, R.id.view_no_network_ll, "field 'mNoNetworkView'");
    target.mNoDataView = finder.findRequiredView(source, R.id.view_no_data_ll, "field 'mNoDataView'");
    target.mNoDataText = finder.castView(
        finder.findRequiredView(source, R.id.view_no_data_text, "field 'mNoDataText'"),
            R.id.view_no_data_text, "field 'mNoDataText'");
  }

  @Override public void unbind(T target) {
    // Clearing the fields drops the target's references to the inflated views.
    target.mLoadingView = null;
    target.mNoNetworkView = null;
    target.mNoDataView = null;
    target.mNoDataText = null;
  }
}
