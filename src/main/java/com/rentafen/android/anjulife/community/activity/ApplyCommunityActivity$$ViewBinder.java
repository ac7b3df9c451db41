/*
 * Fills the application screen's five view fields from the given source by id, and sets the same
 * fields back to null on unbind. findRequiredView reports a missing view using the quoted field
 * description, and castView casts the view it found to the field's type.
 */
package com.rentafen.android.anjulife.community.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;

public class ApplyCommunityActivity$$ViewBinder<T extends com.rentafen.android.anjulife.community.activity.ApplyCommunityActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The source is whatever the finder searches, typically the activity itself.
    target.nameEt = finder.castView((View) finder.findRequiredView(source, R.id.apply_community_name_et, "field 'nameEt'"), R.id.apply_community_name_et, "field 'nameEt'");
    target.nameClearBtn = finder.castView((View) finder.findRequiredView(source, R.id.apply_community_name_clear_btn, "field 'nameClearBtn'"), R.id.apply_community_name_clear_btn, "field 'nameClearBtn'");
    target.addressEt = finder.castView((View) finder.findRequiredView(source, R.id.apply_community_address_et, "field 'addressEt'"), R.id.apply_community_address_et, "field 'addressEt'");
    target.addressClearBtn = finder.castView((View) finder.findRequiredView(source, R.id.apply_community_address_clear_btn, "field 'addressClearBtn'"), R.id.apply_community_address_clear_btn, "field 'addressClearBtn'");
    target.submitBtn = finder.castView((View) finder.findRequiredView(source, R.id.apply_community_submit_btn, "field 'submitBtn'"), R.id.apply_community_submit_btn, "field 'submitBtn'");
  }

  @Override
  public void unbind(T target) {
    // Unbinding drops every view reference so the target no longer holds the views.
    target.nameEt = null;
    target.nameClearBtn = null;
    target.addressEt = null;
    target.addressClearBtn = null;
    target.submitBtn = null;
  }
}
