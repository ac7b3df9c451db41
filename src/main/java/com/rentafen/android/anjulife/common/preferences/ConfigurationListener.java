/*
 * Callback for each saved setting, its new value, and whether the UI made the change.
 */
package com.rentafen.android.anjulife.common.preferences;

public interface ConfigurationListener {
    public void onConfigurationChanged(LifeSettings key, Object newValue, boolean uiModified);
}
