/*
 * Connects UserAccountCenterActivity's view fields and click handlers to its layout through Butter
 * Knife. bind looks up each id in source and casts the view into the matching target field. For
 * eight of the ids it also attaches a debounced listener that calls a no-argument method on the
 * target. unbind clears the same fields in the same order. bind must run before any of those
 * fields is read, and after unbind they are null.
 */
package com.rentafen.android.anjulife.useraccount.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.rentafen.android.anjulife.R;

/**
 * T may be the activity or any subclass; the fields and methods used here must not be private, so
 * that this class can reach them.
 */
public class UserAccountCenterActivity$$ViewBinder<T extends UserAccountCenterActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each listener calls target, not view, so the reuse
    // doesn't affect them.
    View view;
    // findRequiredView throws when the id isn't found in source, naming the quoted field, so every
    // id here must exist in the layout.
    view = finder.findRequiredView(source, R.id.photo_view, "field 'photoView'");
    // castView checks the view against the field's type; a mismatch also throws with the quoted
    // field named.
    target.photoView = finder.castView(view, R.id.photo_view, "field 'photoView'");
    view = finder.findRequiredView(source, R.id.user_name_tv, "field 'userNameTv'");
    target.userNameTv = finder.castView(view, R.id.user_name_tv, "field 'userNameTv'");
    view = finder.findRequiredView(source, R.id.community_name, "field 'communityName'");
    target.communityName = finder.castView(view, R.id.community_name, "field 'communityName'");
    // This description names both the field and the click method, so an error points at either
    // one.
    view = finder.findRequiredView(source, R.id.my_community, "field 'myCommunity' and method 'myCommunityClick'");
    target.myCommunity = finder.castView(view, R.id.my_community, "field 'myCommunity'");
    // DebouncingOnClickListener drops further clicks on these views until the main thread has
    // handled the current one, so a double tap calls myCommunityClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.myCommunityClick();
      }
    });
    // No click method is bound for myOrder, myStock or the text and image fields.
    view = finder.findRequiredView(source, R.id.my_order, "field 'myOrder'");
    target.myOrder = finder.castView(view, R.id.my_order, "field 'myOrder'");
    view = finder.findRequiredView(source, R.id.bind_phone_tv, "field 'bindPhoneTv'");
    target.bindPhoneTv = finder.castView(view, R.id.bind_phone_tv, "field 'bindPhoneTv'");
    view = finder.findRequiredView(source, R.id.bind_phone_wrap, "field 'bindPhoneWrap' and method 'bindPhoneWrapClick'");
    target.bindPhoneWrap = finder.castView(view, R.id.bind_phone_wrap, "field 'bindPhoneWrap'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bindPhoneWrapClick();
      }
    });
    view = finder.findRequiredView(source, R.id.my_stock, "field 'myStock'");
    target.myStock = finder.castView(view, R.id.my_stock, "field 'myStock'");
    view = finder.findRequiredView(source, R.id.setting, "field 'setting' and method 'settingClick'");
    target.setting = finder.castView(view, R.id.setting, "field 'setting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.settingClick();
      }
    });
    view = finder.findRequiredView(source, R.id.account_info_container, "field 'accountInfoContainer' and method 'accountInfoContainerClick'");
    target.accountInfoContainer = finder.castView(view, R.id.account_info_container, "field 'accountInfoContainer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.accountInfoContainerClick();
      }
    });
    view = finder.findRequiredView(source, R.id.user_tip_tv, "field 'userTipTv'");
    target.userTipTv = finder.castView(view, R.id.user_tip_tv, "field 'userTipTv'");
    view = finder.findRequiredView(source, R.id.user_sign_tv, "field 'userSignTv'");
    target.userSignTv = finder.castView(view, R.id.user_sign_tv, "field 'userSignTv'");
    // The field and handler names don't follow the id here: my_profile goes into myProfileLl, and
    // clicks call setMyProfileOnClick.
    view = finder.findRequiredView(source, R.id.my_profile, "field 'myProfileLl' and method 'setMyProfileOnClick'");
    target.myProfileLl = finder.castView(view, R.id.my_profile, "field 'myProfileLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setMyProfileOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.my_profile_edit_tv, "field 'profileEditTv'");
    target.profileEditTv = finder.castView(view, R.id.my_profile_edit_tv, "field 'profileEditTv'");
    view = finder.findRequiredView(source, R.id.center_invite_friends_wrap, "field 'inviteFriendsLl' and method 'setInviteFriendsOnClick'");
    target.inviteFriendsLl = finder.castView(view, R.id.center_invite_friends_wrap, "field 'inviteFriendsLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setInviteFriendsOnClick();
      }
    });
    // The album row, its three images and its empty text are bound separately, and only the row
    // gets a listener.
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
    // Groups have the same shape: three images and a no-group text, with the click on groupRl
    // below.
    view = finder.findRequiredView(source, R.id.user_account_main_group_one_iv, "field 'groupOneIv'");
    target.groupOneIv = finder.castView(view, R.id.user_account_main_group_one_iv, "field 'groupOneIv'");
    view = finder.findRequiredView(source, R.id.user_account_main_group_two_iv, "field 'groupTwoIv'");
    target.groupTwoIv = finder.castView(view, R.id.user_account_main_group_two_iv, "field 'groupTwoIv'");
    view = finder.findRequiredView(source, R.id.user_account_main_group_three_iv, "field 'groupThreeIv'");
    target.groupThreeIv = finder.castView(view, R.id.user_account_main_group_three_iv, "field 'groupThreeIv'");
    view = finder.findRequiredView(source, R.id.user_account_main_no_group_tv, "field 'noGroupTv'");
    target.noGroupTv = finder.castView(view, R.id.user_account_main_no_group_tv, "field 'noGroupTv'");
    view = finder.findRequiredView(source, R.id.user_account_main_group_rl, "field 'groupRl' and method 'setGroupRlOnClick'");
    target.groupRl = finder.castView(view, R.id.user_account_main_group_rl, "field 'groupRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setGroupRlOnClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.photoView = null;
    target.userNameTv = null;
    target.communityName = null;
    target.myCommunity = null;
    target.myOrder = null;
    target.bindPhoneTv = null;
    target.bindPhoneWrap = null;
    target.myStock = null;
    target.setting = null;
    target.accountInfoContainer = null;
    target.userTipTv = null;
    target.userSignTv = null;
    target.myProfileLl = null;
    target.profileEditTv = null;
    target.inviteFriendsLl = null;
    target.albumRl = null;
    target.albumOneIv = null;
    target.albumTwoIv = null;
    target.albumThreeIv = null;
    target.albumEmptyTv = null;
    target.groupOneIv = null;
    target.groupTwoIv = null;
    target.groupThreeIv = null;
    target.noGroupTv = null;
    target.groupRl = null;
  }
}
