/*
 * Butter Knife binder: bind finds the viewPager view by id and casts it into the activity's field,
 * and unbind clears that field.
 */
package com.rentafen.android.anjulife.interest.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;

// Generated code from Butter Knife. Do not modify!
public class TopicPicturePreviewActivity$$ViewBinder<T extends TopicPicturePreviewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails the bind when the layout lacks this id.
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");

  }

  @Override public void unbind(T target) {
    target.viewPager = null;
  }
}
