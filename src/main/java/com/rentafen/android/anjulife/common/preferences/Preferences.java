/*
 * Stores LifeSettings values in one private SharedPreferences file and tells registered listeners
 * about each save. Every save path builds a map and hands it to saveSettings. saveSettings writes
 * each value whose runtime type matches the setting's default type, commits all of them with one
 * apply call, and then calls every listener once per key. loadDefaults uses the same path without
 * overriding, so only settings not yet stored get their defaults. Listeners live in a static
 * synchronized list shared by the whole process.
 */
package com.rentafen.android.anjulife.common.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.rentafen.android.anjulife.LifeApplication;

import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Preferences {

    /**
     * Listeners are called in registration order. A listener added twice is called twice, and a
     * remove takes out one occurrence.
     */
    private static final List<ConfigurationListener> listeners = Collections.synchronizedList(new ArrayList<ConfigurationListener>());

    private Preferences() {
    }

    /**
     * With override false, keys already present in the file are skipped. A value is written only
     * if it and the default share one of six types. For example, Boolean.FALSE for
     * SETTINGS_FIRST_USE becomes putBoolean("life_first_use", false), while a String for it throws
     * InvalidClassException with the message "life_first_use: java.lang.String". Because apply
     * comes after the loop, a throw leaves the edits staged so far unapplied, and no listener is
     * called.
     */
    private static void saveSettings(Map<LifeSettings, Object> settings, boolean override, boolean fromUI) throws InvalidClassException {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();

        for (LifeSettings settingName : settings.keySet()) {
            if (!override) {
                if (preferences.contains(settingName.getId())) {
                    continue;
                }
            }

            Object value = settings.get(settingName);
            if (value instanceof Boolean && settingName.getDefaultValue() instanceof Boolean) {
                editor.putBoolean(settingName.getId(), ((Boolean) value).booleanValue());
            } else if (value instanceof String && settingName.getDefaultValue() instanceof String) {
                editor.putString(settingName.getId(), (String) value);
            } else if (value instanceof Set && settingName.getDefaultValue() instanceof Set) {
                // Only the outer type is checked here; the elements are taken to be strings.
                editor.putStringSet(settingName.getId(), (Set<String>) value);
            } else if (value instanceof Integer && settingName.getDefaultValue() instanceof Integer) {
                editor.putInt(settingName.getId(), ((Integer) value).intValue());
            } else if (value instanceof Float && settingName.getDefaultValue() instanceof Float) {
                editor.putFloat(settingName.getId(), ((Float) value).floatValue());
            } else if (value instanceof Long && settingName.getDefaultValue() instanceof Long) {
                editor.putLong(settingName.getId(), ((Long) value).longValue());
            } else {
                final String message = String.format("%s: %s", settingName.getId(), value.getClass().getName());
                Log.e("Preferences", String.format("Configuration error. InvalidClassException: %s", message));
                throw new InvalidClassException(message);
            }
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // later reads see the new values immediately.
        editor.apply();

        // Every key in the map is reported with the value from the map. This includes keys skipped
        // above because they were already stored.
        if (listeners != null && listeners.size() > 0) {
            for (LifeSettings setting : settings.keySet()) {
                for (ConfigurationListener listener : listeners) {
                    listener.onConfigurationChanged(setting, settings.get(setting), fromUI);
                }
            }
        }

    }

    public static void addConfigurationListener(ConfigurationListener listener) {
        listeners.add(listener);
    }

    public static SharedPreferences getSharedPreferences() {
        // Same file name and private mode on each call, so all callers share one preferences file.
        return LifeApplication.getInstance().getSharedPreferences("com.rentafen.android.anjulife", Context.MODE_PRIVATE);
    }

    /**
     * Passes override false, so stored values survive and only missing settings get their
     * defaults; fromUI is reported as true. Any failure, such as a default of an unsupported type,
     * is logged and swallowed.
     */
    public static void loadDefaults() {
        try {
            Map<LifeSettings, Object> settings = new HashMap<LifeSettings, Object>();
            for (LifeSettings setting : LifeSettings.values()) {
                settings.put(setting, setting.getDefaultValue());
            }

            saveSettings(settings, false, true);
        } catch (Exception e) {
            Log.e("Preferences", "Save default settings fails", e);
        }
    }

    public static void removeConfigurationListener(ConfigurationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Saves go through override true, so the new value replaces the stored one.
     */
    public static void savePreference(LifeSettings setting, Object value, boolean fromUI) throws InvalidClassException {
        // Wraps the single setting in a one-entry map so it goes through the same type check and
        // listener notification as batch saves.
        Map<LifeSettings, Object> settings = new HashMap<LifeSettings, Object>();
        settings.put(setting, value);

        savePreferences(settings, fromUI);
    }

    public static void savePreferences(Map<LifeSettings, Object> settings, boolean fromUI) throws InvalidClassException {
        // Public saves always replace stored values.
        saveSettings(settings, true, fromUI);
    }
}
