/*
 * Connects GuideActivity's pager and dot container fields to their layout views in bind, failing
 * with the field description if either id is missing or of the wrong type, and clears both fields
 * in unbind.
 */
package com.rentafen.android.anjulife.common.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;

public class GuideActivity$$ViewBinder<T extends GuideActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.guide_viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.guide_viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.guide_dot_layout, "field 'mDotLayout'");
    target.mDotLayout = finder.castView(view, R.id.guide_dot_layout, "field 'mDotLayout'");
  }

  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.mDotLayout = null;
  }
}
