/*
 * Enumerates the stored settings. Each one pairs its preferences key with a default value, and the
 * default's type decides which value type may be saved for that setting.
 */
package com.rentafen.android.anjulife.common.preferences;

public enum LifeSettings {
    SETTINGS_FIRST_USE("life_first_use", Boolean.TRUE);

    private final Object defaultValue;
    private final String settingId;

    LifeSettings(String settingId, Object defaultValue) {
        this.settingId = settingId;
        this.defaultValue = defaultValue;
    }

    /**
     * Linear scan over the constants comparing keys exactly; an id that no constant has yields
     * null.
     */
    public static LifeSettings fromId(String id) {
        for (LifeSettings setting : values()) {
            if (setting.settingId.equals(id)) {
                return setting;
            }
        }
        return null;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public String getId() {
        return settingId;
    }

}
