/*
 * Fills an add-photo row holder's two image fields by looking each view up by id and casting it,
 * with the finder failing when either required view is missing; unbind clears both fields again.
 */
package com.rentafen.android.anjulife.common.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;

public class AddPhotoAdapter$ViewHolder$$ViewBinder<T extends AddPhotoAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_image, "field 'photoView'");
    target.photoView = (ImageView) finder.castView(view, R.id.item_image, "field 'photoView'");
    view = finder.findRequiredView(source, R.id.image_plus, "field 'plusView'");
    target.plusView = (ImageView) finder.castView(view, R.id.image_plus, "field 'plusView'");
  }

  /**
   * Nulling both fields drops the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.photoView = null;
    target.plusView = null;
  }
}
