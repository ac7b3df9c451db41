/*
 * Connects a DebugActivity's ten view fields to the views in its layout and releases them again.
 * bind looks up each id in source through the finder, casts the found view to the field's type and
 * stores it in target, and unbind clears the same ten fields. bind must run after the layout
 * holding these ids is in place, and unbind drops the references that bind created.
 */
package com.rentafen.android.anjulife.common.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;

public class DebugActivity$$ViewBinder<T extends DebugActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is missing from source,
    // so every one of these ids must be present in the layout; castView likewise reports that
    // description if the view's type does not match the field.
    view = finder.findRequiredView(source, R.id.debug_switch_api_ll, "field 'switchApiLl'");
    target.switchApiLl = finder.castView(view, R.id.debug_switch_api_ll, "field 'switchApiLl'");
    view = finder.findRequiredView(source, R.id.debug_switch_api_tv, "field 'switchApiTv'");
    target.switchApiTv = finder.castView(view, R.id.debug_switch_api_tv, "field 'switchApiTv'");
    view = finder.findRequiredView(source, R.id.debug_modify_cookie_ll, "field 'modifyCookieLl'");
    target.modifyCookieLl = finder.castView(view, R.id.debug_modify_cookie_ll, "field 'modifyCookieLl'");
    view = finder.findRequiredView(source, R.id.debug_modify_cookie_tv, "field 'modifyCookieTv'");
    target.modifyCookieTv = finder.castView(view, R.id.debug_modify_cookie_tv, "field 'modifyCookieTv'");
    view = finder.findRequiredView(source, R.id.debug_version_name_tv, "field 'versionNameTv'");
    target.versionNameTv = finder.castView(view, R.id.debug_version_name_tv, "field 'versionNameTv'");
    view = finder.findRequiredView(source, R.id.debug_version_code_tv, "field 'versionCodeTv'");
    target.versionCodeTv = finder.castView(view, R.id.debug_version_code_tv, "field 'versionCodeTv'");
    view = finder.findRequiredView(source, R.id.debug_pm_tv, "field 'pmTv'");
    target.pmTv = finder.castView(view, R.id.debug_pm_tv, "field 'pmTv'");
    view = finder.findRequiredView(source, R.id.debug_umeng_key_tv, "field 'umkeyTv'");
    target.umkeyTv = finder.castView(view, R.id.debug_umeng_key_tv, "field 'umkeyTv'");
    view = finder.findRequiredView(source, R.id.debug_device_models_tv, "field 'deviceModelsTv'");
    target.deviceModelsTv = finder.castView(view, R.id.debug_device_models_tv, "field 'deviceModelsTv'");
    view = finder.findRequiredView(source, R.id.debug_os_version_tv, "field 'osVersionTv'");
    target.osVersionTv = finder.castView(view, R.id.debug_os_version_tv, "field 'osVersionTv'");
  }

  @Override public void unbind(T target) {
    // Setting the fields to null stops target from referring to views of a layout it no longer
    // uses.
    target.switchApiLl = null;
    target.switchApiTv = null;
    target.modifyCookieLl = null;
    target.modifyCookieTv = null;
    target.versionNameTv = null;
    target.versionCodeTv = null;
    target.pmTv = null;
    target.umkeyTv = null;
    target.deviceModelsTv = null;
    target.osVersionTv = null;
  }
}
