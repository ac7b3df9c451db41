/*
 * Fills four view fields of a BaseSearchActivity from its layout by resource id, and clears them
 * again. bind needs the activity's content view to exist already. unbind drops the references.
 */
package com.rentafen.android.anjulife.common.activities;

import android.view.View;

import butterknife.ButterKnife;

public class BaseSearchActivity$$ViewBinder<T extends com.rentafen.android.anjulife.common.activities.BaseSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
    target.toolbar = finder.castView((View) finder.findRequiredView(source, com.rentafen.android.anjulife.R.id.base_search_toolbar, "field 'toolbar'"), com.rentafen.android.anjulife.R.id.base_search_toolbar, "field 'toolbar'");
    target.searchEt = finder.castView((View) finder.findRequiredView(source, com.rentafen.android.anjulife.R.id.base_search_et, "field 'searchEt'"), com.rentafen.android.anjulife.R.id.base_search_et, "field 'searchEt'");
    target.contentFl = finder.castView((View) finder.findRequiredView(source, com.rentafen.android.anjulife.R.id.base_search_content_fl, "field 'contentFl'"), com.rentafen.android.anjulife.R.id.base_search_content_fl, "field 'contentFl'");
    target.mListView = finder.castView((View) finder.findRequiredView(source, com.rentafen.android.anjulife.R.id.base_search_lv, "field 'mListView'"), com.rentafen.android.anjulife.R.id.base_search_lv, "field 'mListView'");
  }

  @Override
  public void unbind(final T target) {
    // After this the activity's view fields are null, so any later use of them throws
    // NullPointerException.
    target.toolbar = null;
    target.searchEt = null;
    target.contentFl = null;
    target.mListView = null;
  }
}
