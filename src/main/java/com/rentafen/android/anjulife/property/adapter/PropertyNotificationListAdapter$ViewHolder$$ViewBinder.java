/*
 * Connects the four views of a notification list row to the adapter's ViewHolder fields, and
 * clears them again. bind finds each view by id in the row and casts it to the field's type.
 * unbind sets every field to null so the holder no longer refers to the row's views.
 */
package com.rentafen.android.anjulife.property.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;

public class PropertyNotificationListAdapter$ViewHolder$$ViewBinder<T extends PropertyNotificationListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception that names the field when the id is absent, so the row
    // layout must contain all four ids.
    view = finder.findRequiredView(source, R.id.property_notification_title, "field 'notificationTitle'");
    target.notificationTitle = finder.castView(view, R.id.property_notification_title, "field 'notificationTitle'");
    view = finder.findRequiredView(source, R.id.property_notification_desc, "field 'notificationDesc'");
    target.notificationDesc = finder.castView(view, R.id.property_notification_desc, "field 'notificationDesc'");
    view = finder.findRequiredView(source, R.id.property_notification_time, "field 'notificationTime'");
    target.notificationTime = finder.castView(view, R.id.property_notification_time, "field 'notificationTime'");
    view = finder.findRequiredView(source, R.id.property_notification_new_notification_flag, "field 'newNotificationFlag'");
    target.newNotificationFlag = finder.castView(view, R.id.property_notification_new_notification_flag, "field 'newNotificationFlag'");
  }

  @Override public void unbind(T target) {
    target.notificationTitle = null;
    target.notificationDesc = null;
    target.notificationTime = null;
    target.newNotificationFlag = null;
  }
}
