/*
 * Generated view binding that looks up the signature edit screen's input field,
 * remaining-character counter and save button by resource id and stores them in the activity's
 * fields, then clears those fields again on unbind.
 */
package com.rentafen.android.anjulife.useraccount.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;

public class UserAccountSignatureEditActivity$$ViewBinder<T extends UserAccountSignatureEditActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is a required view, so a missing id makes binding fail and the quoted field name
   * goes into the error message; saveBtn needs no cast because its field is a plain View.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sign_edit, "field 'signEdit'");
    target.signEdit = finder.castView(view, R.id.sign_edit, "field 'signEdit'");
    view = finder.findRequiredView(source, R.id.count_text, "field 'countText'");
    target.countText = finder.castView(view, R.id.count_text, "field 'countText'");
    view = finder.findRequiredView(source, R.id.save_btn, "field 'saveBtn'");
    target.saveBtn = view;
  }

  /**
   * Nulling the three fields drops the activity's references to its views once they are no longer
   * needed.
   */
  @Override public void unbind(T target) {
    target.signEdit = null;
    target.countText = null;
    target.saveBtn = null;
  }
}
