/*
 * Holds the logged-in user in a lazily created singleton, persists it as JSON under the "user"
 * preference key, and restores it on first access. setLoginedUser handles both login and logout:
 * it stores or removes the saved user, notifies login-status listeners and adds a community to the
 * history. updateUserInfo replaces the user without changing the login state and notifies only
 * user-info listeners. Both listener lists ignore null and duplicate registrations.
 */
package com.rentafen.android.anjulife.useraccount;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.rentafen.android.anjulife.common.preferences.Preferences;
import com.rentafen.android.anjulife.community.utils.CommHistoryUtil;
import com.rentafen.android.anjulife.community.utils.CommunityHelper;
import com.rentafen.android.api.response.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存当前登录用户，并持久化到 SharedPreferences
 */
public class UserAccountCenter {

    /**
     * Null means logged out; isLogin tests exactly this.
     */
    private User loginedUser;
    private static UserAccountCenter instance;

    public interface UserLoginStatusChangedListener {
        void onLoginStatusChanged(User loginedUser);
    }

    private List<UserLoginStatusChangedListener> loginStatusListeners = new ArrayList<>();

    public interface UserGroupChangedListener {
        void onChanged();
    }


    public interface UserInfoChangedListener {
        void onChanged(User loginedUser);
    }

    private List<UserInfoChangedListener> userInfoListeners = new ArrayList<>();


    /**
     * A null user deletes the key instead of saving it, so after a logout the next restore finds
     * nobody.
     */
    private void saveUserToPreferences(User user) {
        if (user != null) {
            // 以 JSON 字符串保存
            String json = JSON.toJSONString(user);
            Preferences.getSharedPreferences().edit().putString("user", json).apply();
        } else {
            Preferences.getSharedPreferences().edit().remove("user").apply();
        }
    }


    public static UserAccountCenter getInstance() {
        if (instance == null) {
            synchronized (UserAccountCenter.class) {
                if (instance == null) {
                    instance = new UserAccountCenter();
                    // 存在preference里面，启动的时候就直接读出来
                    if (Preferences.getSharedPreferences().contains("user")) {
                        String json = Preferences.getSharedPreferences().getString("user", "");
                        if (!TextUtils.isEmpty(json)) {
                            instance.loginedUser = JSON.parseObject(json, User.class);
                        }
                    }
                }
            }
        }
        return instance;
    }

    public void addUserInfoChangedListener(UserInfoChangedListener listener) {
        if (listener != null && !userInfoListeners.contains(listener)) {
            userInfoListeners.add(listener);
        }
    }

    public void addUserLoginedLister(UserLoginStatusChangedListener listener) {
        if (listener != null && !loginStatusListeners.contains(listener)) {
            loginStatusListeners.add(listener);
        }
    }


    public User getLoginedUser() {
        return loginedUser;
    }


    public boolean isLogin() {
        return getInstance().getLoginedUser() != null;
    }

    public void removeUserInfoChangedListener(UserInfoChangedListener listener) {
        if (listener != null && userInfoListeners.contains(listener)) {
            userInfoListeners.remove(listener);
        }
    }

    public void removeUserLoginedLister(UserLoginStatusChangedListener listener) {
        if (listener != null && loginStatusListeners.contains(listener)) {
            loginStatusListeners.remove(listener);
        }
    }

    public void setLoginedUser(User loginedUser) {
        this.loginedUser = loginedUser;
        saveUserToPreferences(this.loginedUser);

        // Listeners run after the user is set in memory and the preference write has started. They
        // receive null on logout.
        if (loginStatusListeners.size() > 0) {
            for (UserLoginStatusChangedListener l : loginStatusListeners) {
                l.onLoginStatusChanged(this.loginedUser);
            }
        }

        // 更新历史记录
        if(loginedUser == null) {
            CommHistoryUtil.add(CommunityHelper.getInstance().getCommunity());
        } else {
            CommHistoryUtil.add(loginedUser.getCommunity());
        }
    }

    public void updateUserInfo(User user) {
        // A null user is ignored here; logging out goes through setLoginedUser(null).
        if (user != null) {
            this.loginedUser = user;
            saveUserToPreferences(user);

            if (userInfoListeners.size() > 0) {
                for (UserInfoChangedListener listener : userInfoListeners) {
                    listener.onChanged(user);
                }
            }
        }
    }

}
