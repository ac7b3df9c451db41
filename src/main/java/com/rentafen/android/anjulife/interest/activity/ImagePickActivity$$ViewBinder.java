/*
 * Binds ImagePickActivity's gridView to R.id.gridView, failing when the id is missing. unbind
 * clears the field.
 */
package com.rentafen.android.anjulife.interest.activity;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;

public class ImagePickActivity$$ViewBinder<T extends ImagePickActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gridView, "field 'gridView'");
  }

  @Override
  public void unbind(T target) {
    target.gridView = null;
  }
}
