/*
 * Connects DefaultImagePickerFragment to its layout by finding the grid and submit button and
 * storing them in the fragment's fields. Button taps are routed to submitBtnClick through a
 * DebouncingOnClickListener, which ButterKnife uses to drop repeated taps in quick succession.
 * unbind nulls both fields so the fragment stops holding its old views.
 */
package com.rentafen.android.anjulife.useraccount.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.rentafen.android.anjulife.R;

public class DefaultImagePickerFragment$$ViewBinder<T extends DefaultImagePickerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.net_img_gv, "field 'netImgGv'");
    target.netImgGv = finder.castView(view, R.id.net_img_gv, "field 'netImgGv'");
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'submitBtn' and method 'submitBtnClick'");
    target.submitBtn = finder.castView(view, R.id.submit_btn, "field 'submitBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.submitBtnClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.netImgGv = null;
    target.submitBtn = null;
  }
}
