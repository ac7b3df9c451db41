/*
 * Keeps the three most recently chosen communities in shared preferences as a JSON CommHistory. A
 * guest's history uses one key, and a logged-in user's history uses that key plus the user id. add
 * and query both hand their work to AjkExecutor. add does its read-modify-write inside the static
 * lock, so two adds cannot overwrite each other's entries. loadCurrentHistory picks the key from
 * the current login state each time it runs.
 */
package com.rentafen.android.anjulife.community.utils;

import com.alibaba.fastjson.JSON;
import com.rentafen.android.anjulife.common.models.CommHistory;
import com.rentafen.android.anjulife.common.preferences.Preferences;
import com.rentafen.android.anjulife.common.preferences.PreferencesKey;
import com.rentafen.android.anjulife.common.utils.AjkExecutor;
import com.rentafen.android.anjulife.common.utils.Callback;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.response.community.Community;
import com.rentafen.android.utils.TextUtil;

import java.util.Iterator;
import java.util.LinkedList;

public class CommHistoryUtil {
    /**
     * Serializes the read, change and write of the history done by add.
     */
    static Object lock = new Object();

    /**
     * Returns null, not an empty list, when the key holds nothing TextUtil.isValidValue accepts or
     * the JSON parses to null.
     */
    private static LinkedList<Community> loadHistory(String key) {

        LinkedList<Community> communities = null;
        String commHistoryStr = Preferences.getSharedPreferences().getString(key, "");
        if (TextUtil.isValidValue(commHistoryStr)) {
            CommHistory commHistory = JSON.parseObject(commHistoryStr, CommHistory.class);
            if (commHistory != null) {
                communities = commHistory.getCommunities();
            }
        }
        return communities;
    }

    public static void add(final Community community) {
        // A community without a valid id or name is dropped before any work is queued.
        if (community == null || !TextUtil.isValidValue(community.getId()) || !TextUtil.isValidValue(community.getName())) {
            return;
        }
        AjkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    LinkedList<Community> communities = loadCurrentHistory();
                    if (communities == null) {
                        communities = new LinkedList<>();
                    }
                    // Removes any entry with the same id, so adding it again moves it to the front
                    // instead of listing it twice.
                    Iterator<Community> iterator = communities.iterator();
                    while (iterator.hasNext()) {
                        Community communityItem = iterator.next();
                        if (community.getId().equals(communityItem.getId())) {
                            iterator.remove();
                        }
                    }
                    communities.addFirst(community);

                    // Example: with [A, B, C] saved, adding B gives [B, A, C]. Adding D next gives
                    // [D, B, A, C], which is trimmed to [D, B, A].
                    if (communities.size() > 3) {
                        communities.removeLast(); //保留最新的3条小区
                    }

                    CommHistory commHistory = new CommHistory();
                    commHistory.setCommunities(communities);
                    // The login state is read again here, so the save key follows the same rule as
                    // loadCurrentHistory. For a logged-in user, the user id is also written into
                    // the saved JSON.
                    if (null == UserAccountCenter.getInstance().getLoginedUser()) {
                        Preferences.getSharedPreferences().edit().putString(PreferencesKey.commHistory, JSON.toJSONString(commHistory)).apply();
                    } else {
                        commHistory.setUser_id(UserAccountCenter.getInstance().getLoginedUser().getUser_id());
                        Preferences.getSharedPreferences().edit().putString(PreferencesKey.commHistory + commHistory.getUser_id(), JSON.toJSONString(commHistory)).apply();
                    }
                }
            }
        });

    }

    static LinkedList<Community> loadCurrentHistory() {
        String key;
        if (null == UserAccountCenter.getInstance().getLoginedUser()) {
            key = PreferencesKey.commHistory;
        } else {
            key = PreferencesKey.commHistory + UserAccountCenter.getInstance().getLoginedUser().getUser_id();
        }
        return loadHistory(key);
    }

    public static void query(final Callback<LinkedList<Community>> callback) {
        // The callback runs inside the AjkExecutor task and receives null when no history is
        // stored.
        AjkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                callback.call(loadCurrentHistory());
            }
        });
    }


}
