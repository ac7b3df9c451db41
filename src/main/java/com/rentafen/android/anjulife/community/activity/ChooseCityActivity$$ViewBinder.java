/*
 * Looks up three views by id in the given source and assigns them to the activity's list, side-bar
 * and mask fields; unbind clears the same three fields.
 */
package com.rentafen.android.anjulife.community.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;

public class ChooseCityActivity$$ViewBinder<T extends ChooseCityActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, so all three views must exist in the layout.
    view = finder.findRequiredView(source, R.id.city_list_lv, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.city_list_lv, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.city_list_side_bar, "field 'mSideBar'");
    target.mSideBar = finder.castView(view, R.id.city_list_side_bar, "field 'mSideBar'");
    view = finder.findRequiredView(source, R.id.city_list_mask_tv, "field 'mTextView'");
    target.mTextView = finder.castView(view, R.id.city_list_mask_tv, "field 'mTextView'");
  }

  /**
   * Clearing the fields keeps the activity from holding the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mListView = null;
    target.mSideBar = null;
    target.mTextView = null;
  }
}
