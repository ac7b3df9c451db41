/*
 * Keeps the user's chosen city id and name in a process-wide singleton. It loads them from shared
 * preferences on first use and writes them back in saveCityInfo. saveCityInfo also pushes the id
 * into ApiCommonInfo.userCityId and calls each registered CityChangedListener in registration
 * order. A Community can also be stored per city, with the city name as its preference key.
 */
package com.rentafen.android.anjulife.community.utils;

import android.text.TextUtils;

import com.rentafen.android.anjulife.common.preferences.Preferences;
import com.rentafen.android.api.ApiCommonInfo;
import com.rentafen.android.api.response.community.Community;

import java.util.ArrayList;
import java.util.List;

public class CityHelper {
    private List<CityChangedListener> listeners = new ArrayList<>();
    //单例所必须的
    private static CityHelper instance;
    /**
     * Empty string, not null, when nothing has been saved yet.
     */
    private String cityId;
    private String cityName;

    private CityHelper() {
        loadPreferences();
    }

    private void loadPreferences() {
        cityId = Preferences.getSharedPreferences().getString("city_id", "");
        cityName = Preferences.getSharedPreferences().getString("city_name", "");
    }

    //获取单例
    public static CityHelper getInstance() {
        // Double-checked creation; the first call reads preferences.
        if (instance == null) {
            synchronized (CityHelper.class) {
                if (instance == null) {
                    instance = new CityHelper();
                }
            }
        }
        return instance;
    }


    public void addCityChangedListener(CityChangedListener listener) {
        // null and a listener already present are ignored, so each listener is called once per
        // change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public Community getCommunityByCity(String cityName) {
        // A city's community is stored under the city name itself as the key, and an empty string
        // is passed to parse when missing.
        return Community.parse(Preferences.getSharedPreferences().getString(cityName, ""));
    }

    public void removeCityChangedListener(CityChangedListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * cityId must be numeric when non-empty. Otherwise Integer.valueOf throws
     * NumberFormatException after the in-memory fields have changed but before anything is saved
     * or announced. An empty id leaves userCityId at its previous value. apply writes the
     * preferences in the background, and listeners then run on the calling thread.
     */
    public void saveCityInfo(String cityId, String cityName) {
        this.cityId = cityId;
        this.cityName = cityName;
        if (!TextUtils.isEmpty(cityId)) {
            ApiCommonInfo.userCityId = Integer.valueOf(cityId);
        }
        Preferences.getSharedPreferences().edit().putString("city_id", cityId).putString("city_name", cityName).apply();
        if (listeners.size() > 0) {
            for (CityChangedListener listener : listeners) {
                listener.onChanged(cityId, cityName);
            }
        }
    }

    public void saveCommunityByCity(String cityName, Community community) {
        if (!TextUtils.isEmpty(cityName)) {
            // An empty city name stores nothing. community must be non-null.
            Preferences.getSharedPreferences().edit().putString(cityName, community.toString()).apply();
        }
    }

    public interface CityChangedListener {
        public void onChanged(String cityId, String cityName);
    }
}
