/*
 * Holds the user's current community in a process-wide singleton. It is rebuilt from five
 * preference keys on first use and written back by saveCommunityInfo. Saving also sets
 * ApiCommonInfo.userCommunityId and calls each registered CommunityChangedListener in registration
 * order.
 */
package com.rentafen.android.anjulife.community.utils;

import android.text.TextUtils;

import com.rentafen.android.anjulife.common.preferences.Preferences;
import com.rentafen.android.api.ApiCommonInfo;
import com.rentafen.android.api.response.community.Community;

import java.util.ArrayList;
import java.util.List;

public class CommunityHelper {
    private List<CommunityChangedListener> listeners = new ArrayList<>();
    //单例所必须的
    private static CommunityHelper instance;

    /**
     * Never null after construction: missing keys become empty strings in a fresh Community.
     */
    private Community community;

    private CommunityHelper() {
        loadPreferences();
    }

    private void loadPreferences() {
        community = new Community();
        community.setId(Preferences.getSharedPreferences().getString("community_id", ""));
        community.setName(Preferences.getSharedPreferences().getString("community_name", ""));
        community.setAddress(Preferences.getSharedPreferences().getString("community_address", ""));
        community.setLat(Preferences.getSharedPreferences().getString("latitude", ""));
        community.setLng(Preferences.getSharedPreferences().getString("longitude", ""));
    }

    //获取单例
    public static CommunityHelper getInstance() {
        if (instance == null) {
            synchronized (CommunityHelper.class) {
                if (instance == null) {
                    instance = new CommunityHelper();
                }
            }
        }
        return instance;
    }

    public void addCommunityChangedListener(CommunityChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Returns the stored object itself, so a caller's changes to it alter the current community in
     * memory without being saved.
     */
    public Community getCommunity() {
        return community;
    }

    public void removeCommunityChangedListener(CommunityChangedListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * community must be non-null, and its id must be numeric when non-empty. Otherwise
     * Integer.valueOf throws NumberFormatException after this.community has been replaced but
     * before the preferences are written. An empty id leaves userCommunityId unchanged.
     */
    public void saveCommunityInfo(Community community) {
        this.community = community;
        if (!TextUtils.isEmpty(community.getId())) {
            ApiCommonInfo.userCommunityId = Integer.valueOf(community.getId());
        }
        Preferences.getSharedPreferences().edit()
                .putString("community_id", community.getId())
                .putString("community_name", community.getName())
                .putString("community_address", community.getAddress())
                .putString("latitude", community.getLat())
                .putString("longitude", community.getLng())
                .apply();
        // Listeners are called on the calling thread after apply has queued the write.
        if (listeners.size() > 0) {
            for (CommunityChangedListener listener : listeners) {
                listener.onChanged(community);
            }
        }
    }

    public interface CommunityChangedListener {
        public void onChanged(Community community);
    }
}
