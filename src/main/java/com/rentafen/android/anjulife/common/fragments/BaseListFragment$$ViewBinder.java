/*
 * Wires the fragment's list view field: bind looks up the required view with id list in the source
 * and casts it into the field, and unbind sets it back to null.
 */
package com.rentafen.android.anjulife.common.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;

public class BaseListFragment$$ViewBinder<T extends com.rentafen.android.anjulife.common.fragments.BaseListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'listView'");
    target.listView = finder.castView(view, R.id.list, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
