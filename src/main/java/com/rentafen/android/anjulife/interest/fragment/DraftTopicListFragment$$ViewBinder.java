/*
 * Fills DraftTopicListFragment's listView and contentFrameLayout fields from views found by id in
 * the given source. unbind clears both fields again.
 */
package com.rentafen.android.anjulife.interest.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;

public class DraftTopicListFragment$$ViewBinder<T extends DraftTopicListFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with a message naming the field when the id is absent, so both views
    // must exist in the layout.
    view = finder.castView((View) finder.findRequiredView(source, R.id.list_view, "field 'listView'"), R.id.list_view, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.content_fl, "field 'contentFrameLayout'"), R.id.content_fl, "field 'contentFrameLayout'");
    target.contentFrameLayout = (FrameLayout) view;
  }

  @Override
  public void unbind(final T target) {
    // Nulling the fields on unbind leaves the fragment holding no references to views that have
    // been torn down.
    target.listView = null;
    target.contentFrameLayout = null;
  }
}
