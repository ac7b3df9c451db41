/*
 * Binds EmojiconInputActivity's emoji panel and its mode checkbox from the given source. It also
 * routes the checkbox's checked changes to emojiconModeChanged. findRequiredView fails when either
 * id is missing from the layout. unbind clears the two fields but leaves the checked-change
 * listener on the checkbox.
 */
package com.rentafen.android.anjulife.interest.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;

public class EmojiconInputActivity$$ViewBinder<T extends EmojiconInputActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.emojicon_input_panel, "field 'emojiconInputPanel'");
    target.emojiconInputPanel = view;
    view = finder.findRequiredView(source, R.id.change_input_mode_cbx, "field 'changeInputModeCbx' and method 'emojiconModeChanged'");
    target.changeInputModeCbx = finder.castView(view, R.id.change_input_mode_cbx, "field 'changeInputModeCbx'");
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(
            CompoundButton buttonView,
            boolean isChecked
          ) {
            target.emojiconModeChanged(
              finder.<CheckBox>castParam(buttonView, "onCheckedChanged", 0, "emojiconModeChanged", 0), isChecked
            );
          }
        });
  }

  @Override
  public void unbind(T target) {
    target.emojiconInputPanel = null;
    target.changeInputModeCbx = null;
  }
}
