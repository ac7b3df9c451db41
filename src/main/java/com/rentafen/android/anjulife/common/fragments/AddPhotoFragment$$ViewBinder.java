/*
 * Connects AddPhotoFragment's views to its fields and handlers. bind looks up the photo grid, the
 * empty view and the add-photo image in the source and assigns the first two to fields. Grid item
 * clicks are forwarded to onGridItemClick with the position, and image clicks go through a
 * debouncing listener to onImageAddPhotoClick. unbind nulls only the two fields.
 */
package com.rentafen.android.anjulife.common.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.rentafen.android.anjulife.R;

public class AddPhotoFragment$$ViewBinder<T extends AddPhotoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description when the id is absent from the inflated layout.
    view = finder.findRequiredView(source, R.id.grid_add_photo, "field 'addPhotoGrid' and method 'onGridItemClick'");
    target.addPhotoGrid = (GridView) finder.castView(view, R.id.grid_add_photo, "field 'addPhotoGrid'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
          target.onGridItemClick(position);
        }
      });
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.image_add_photo, "method 'onImageAddPhotoClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onImageAddPhotoClick();
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.addPhotoGrid = null;
    target.emptyView = null;
  }
}
