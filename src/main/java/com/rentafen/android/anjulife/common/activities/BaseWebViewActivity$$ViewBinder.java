/*
 * Wires the three views of a BaseWebViewActivity from the source view tree by resource id. bind
 * looks each view up as required and casts the WebView and ProgressBar to their field types, and
 * unbind clears the same fields so the activity keeps no view references.
 */
package com.rentafen.android.anjulife.common.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;

public class BaseWebViewActivity$$ViewBinder<T extends BaseWebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    // findRequiredView fails when the id is absent, and the description string names the field in
    // that failure.
    target.mWebView = (WebView) finder.castView((View) finder.findRequiredView(source, R.id.base_webview_wb, "field 'mWebView'"), R.id.base_webview_wb, "field 'mWebView'");
    target.errorView = (View) finder.findRequiredView(source, R.id.view_net_error_ll, "field 'errorView'");
    target.progressBar = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.base_webview_pb, "field 'progressBar'"), R.id.base_webview_pb, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    target.mWebView = null;
    target.errorView = null;
    target.progressBar = null;
  }
}
