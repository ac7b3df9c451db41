/*
 * Connects HobbySelectFragment's four view fields to its layout: bind looks each one up by
 * resource id, casting the tag container and root wrapper to their field types, and unbind clears
 * all four.
 */
package com.rentafen.android.anjulife.useraccount.fragment;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.uicomponent.views.AutoFeedLinearLayout;

public class HobbySelectFragment$$ViewBinder<T extends com.rentafen.android.anjulife.useraccount.fragment.HobbySelectFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tags, "field 'tagWrap'");
    target.tagWrap = finder.castView(view, R.id.tags, "field 'tagWrap'");
    // saveBtn and content are declared as plain View, so the found view is assigned without a
    // cast.
    view = finder.findRequiredView(source, R.id.save_btn, "field 'saveBtn'");
    target.saveBtn = view;
    view = finder.findRequiredView(source, R.id.root_wrap, "field 'rootWrap'");
    target.rootWrap = finder.castView(view, R.id.root_wrap, "field 'rootWrap'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = view;
  }

  @Override public void unbind(T target) {
    target.tagWrap = null;
    target.saveBtn = null;
    target.rootWrap = null;
    target.content = null;
  }
}
