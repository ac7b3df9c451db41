/*
 * Connects GroupListFragment's two view fields to its layout: bind looks up the frame layout and
 * the pull-to-refresh list by resource id and casts them to the field types, and unbind clears
 * both fields.
 */
package com.rentafen.android.anjulife.useraccount.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.uicomponent.pulltorefresh.PullToRefreshListView;

public class GroupListFragment$$ViewBinder<T extends com.rentafen.android.anjulife.useraccount.fragment.GroupListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, quoting the field name, when the id is missing from the view tree,
    // so both ids must exist in the layout.
    view = finder.findRequiredView(source, R.id.group_list_fl, "field 'containerFl'");
    target.containerFl = finder.castView(view, R.id.group_list_fl, "field 'containerFl'");
    view = finder.findRequiredView(source, R.id.refresh_lv, "field 'refreshLv'");
    target.refreshLv = finder.castView(view, R.id.refresh_lv, "field 'refreshLv'");
  }

  @Override public void unbind(T target) {
    target.containerFl = null;
    target.refreshLv = null;
  }
}
