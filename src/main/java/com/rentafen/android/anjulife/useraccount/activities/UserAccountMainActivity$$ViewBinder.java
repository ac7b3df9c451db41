/*
 * Wires the profile activity's view fields and click handlers to its inflated layout. bind finds
 * each id in the source through the finder, casts the view to the field's type and stores it on
 * the target. Four of those views also get click listeners that call the matching target method,
 * and the like area gets a listener with no field. unbind later sets every stored field back to
 * null. bind needs the layout to be in place, because every lookup is required.
 */
package com.rentafen.android.anjulife.useraccount.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.rentafen.android.anjulife.R;

/**
 * T is bounded by the activity so that subclasses can reuse these bindings. The fields it writes
 * are package-private on the activity, so this class must stay in the same package.
 */
public class UserAccountMainActivity$$ViewBinder<T extends UserAccountMainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup fails with its quoted description if the layout has no view with that id.
   * Each castView fails the same way if the view is not of the field's type. So a layout change
   * that drops or retypes one of these views breaks here, not later through a null field.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each lookup in turn; nothing keeps it past the next assignment.
    View view;
    view = finder.findRequiredView(source, R.id.user_account_main_like_tv, "field 'likeTv'");
    target.likeTv = finder.castView(view, R.id.user_account_main_like_tv, "field 'likeTv'");
    // likeIcon is declared as a plain View, so it is stored as found, with no cast.
    view = finder.findRequiredView(source, R.id.user_like_icon, "field 'likeIcon'");
    target.likeIcon = view;
    // The description names both the field and the click method, because this one view serves
    // both.
    view = finder.findRequiredView(source, R.id.user_photo_mask, "field 'userPhotoMaskIv' and method 'setUserPhotoMaskIvOnClick'");
    target.userPhotoMaskIv = finder.castView(view, R.id.user_photo_mask, "field 'userPhotoMaskIv'");
    // ButterKnife's debouncing listener drops clicks that follow each other too quickly, so a fast
    // double tap calls setUserPhotoMaskIvOnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setUserPhotoMaskIvOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.user_photo, "field 'userPhotoIv'");
    target.userPhotoIv = finder.castView(view, R.id.user_photo, "field 'userPhotoIv'");
    view = finder.findRequiredView(source, R.id.user_account_main_nickname_tv, "field 'nicknameTv'");
    target.nicknameTv = finder.castView(view, R.id.user_account_main_nickname_tv, "field 'nicknameTv'");
    view = finder.findRequiredView(source, R.id.user_sign, "field 'userSignTv'");
    target.userSignTv = finder.castView(view, R.id.user_sign, "field 'userSignTv'");
    view = finder.findRequiredView(source, R.id.user_account_main_edit_btn, "field 'editBtn'");
    target.editBtn = finder.castView(view, R.id.user_account_main_edit_btn, "field 'editBtn'");
    view = finder.findRequiredView(source, R.id.gender_img, "field 'genderIv'");
    target.genderIv = finder.castView(view, R.id.gender_img, "field 'genderIv'");
    // The album row is stored as albumRl, and its clicks go to setPhotoRlOnClick, which opens the
    // album only once a profile user is loaded.
    view = finder.findRequiredView(source, R.id.user_account_main_photo_rl, "field 'albumRl' and method 'setPhotoRlOnClick'");
    target.albumRl = finder.castView(view, R.id.user_account_main_photo_rl, "field 'albumRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setPhotoRlOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.user_account_main_photo_one_iv, "field 'albumOneIv'");
    target.albumOneIv = finder.castView(view, R.id.user_account_main_photo_one_iv, "field 'albumOneIv'");
    view = finder.findRequiredView(source, R.id.user_account_main_photo_two_iv, "field 'albumTwoIv'");
    target.albumTwoIv = finder.castView(view, R.id.user_account_main_photo_two_iv, "field 'albumTwoIv'");
    view = finder.findRequiredView(source, R.id.user_account_main_photo_three_iv, "field 'albumThreeIv'");
    target.albumThreeIv = finder.castView(view, R.id.user_account_main_photo_three_iv, "field 'albumThreeIv'");
    view = finder.findRequiredView(source, R.id.user_account_main_photo_empty_tv, "field 'albumEmptyTv'");
    target.albumEmptyTv = finder.castView(view, R.id.user_account_main_photo_empty_tv, "field 'albumEmptyTv'");
    view = finder.findRequiredView(source, R.id.my_age_tv, "field 'userAgeTv'");
    target.userAgeTv = finder.castView(view, R.id.my_age_tv, "field 'userAgeTv'");
    view = finder.findRequiredView(source, R.id.my_constellation_tv, "field 'userConstellationTv'");
    target.userConstellationTv = finder.castView(view, R.id.my_constellation_tv, "field 'userConstellationTv'");
    view = finder.findRequiredView(source, R.id.interest_one_tv, "field 'interestOneTv'");
    target.interestOneTv = finder.castView(view, R.id.interest_one_tv, "field 'interestOneTv'");
    view = finder.findRequiredView(source, R.id.interest_two_tv, "field 'interestTwoTv'");
    target.interestTwoTv = finder.castView(view, R.id.interest_two_tv, "field 'interestTwoTv'");
    view = finder.findRequiredView(source, R.id.interest_three_tv, "field 'interestThreeTv'");
    target.interestThreeTv = finder.castView(view, R.id.interest_three_tv, "field 'interestThreeTv'");
    view = finder.findRequiredView(source, R.id.no_interest_tv, "field 'noInterestTv'");
    target.noInterestTv = finder.castView(view, R.id.no_interest_tv, "field 'noInterestTv'");
    view = finder.findRequiredView(source, R.id.user_account_main_group_one_iv, "field 'groupOneIv'");
    target.groupOneIv = finder.castView(view, R.id.user_account_main_group_one_iv, "field 'groupOneIv'");
    view = finder.findRequiredView(source, R.id.user_account_main_group_two_iv, "field 'groupTwoIv'");
    target.groupTwoIv = finder.castView(view, R.id.user_account_main_group_two_iv, "field 'groupTwoIv'");
    view = finder.findRequiredView(source, R.id.user_account_main_group_three_iv, "field 'groupThreeIv'");
    target.groupThreeIv = finder.castView(view, R.id.user_account_main_group_three_iv, "field 'groupThreeIv'");
    view = finder.findRequiredView(source, R.id.user_account_main_no_group_tv, "field 'noGroupTv'");
    target.noGroupTv = finder.castView(view, R.id.user_account_main_no_group_tv, "field 'noGroupTv'");
    // The group row follows the same pattern. The screen its click opens depends on isSelf and
    // hasGroups in the activity.
    view = finder.findRequiredView(source, R.id.user_account_main_group_rl, "field 'groupRl' and method 'setGroupRlOnClick'");
    target.groupRl = finder.castView(view, R.id.user_account_main_group_rl, "field 'groupRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setGroupRlOnClick();
      }
    });
    // The chat button is bound and clickable on every page, but refreshUI makes it visible only on
    // another user's page.
    view = finder.findRequiredView(source, R.id.user_account_main_chat_btn, "field 'chatBtn' and method 'setChatBtnOnClick'");
    target.chatBtn = finder.castView(view, R.id.user_account_main_chat_btn, "field 'chatBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setChatBtnOnClick();
      }
    });
    // The like area has only a click handler and no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.user_like_lay, "method 'setLikeTvOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setLikeTvOnClick();
      }
    });
  }

  /**
   * Clears only the stored fields. The click listeners set in bind stay on the views and still
   * hold the target.
   */
  @Override
  public void unbind(T target) {
    // Nulls every field that bind stored, in the same order, so the activity holds no view
    // references after unbinding.
    target.likeTv = null;
    target.likeIcon = null;
    target.userPhotoMaskIv = null;
    target.userPhotoIv = null;
    target.nicknameTv = null;
    target.userSignTv = null;
    target.editBtn = null;
    target.genderIv = null;
    target.albumRl = null;
    target.albumOneIv = null;
    target.albumTwoIv = null;
    target.albumThreeIv = null;
    target.albumEmptyTv = null;
    target.userAgeTv = null;
    target.userConstellationTv = null;
    target.interestOneTv = null;
    target.interestTwoTv = null;
    target.interestThreeTv = null;
    target.noInterestTv = null;
    target.groupOneIv = null;
    target.groupTwoIv = null;
    target.groupThreeIv = null;
    target.noGroupTv = null;
    target.groupRl = null;
    target.chatBtn = null;
  }
}
