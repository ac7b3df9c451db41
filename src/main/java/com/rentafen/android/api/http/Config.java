/*
 * Keeps the api host and debug cookie in a lazily created singleton, loads them from
 * SharedPreferences once in the constructor, and writes each change back with apply(). Storage is
 * reached through DevUtil.getContext(), so until that returns a context, reads give defaults and
 * writes stay in memory only.
 */
package com.rentafen.android.api.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.rentafen.android.api.constants.HttpConstants;
import com.rentafen.android.utils.DevUtil;

/**
 * Connection settings of the API client: the api host (base URL with scheme) and the debug
 * cookie. Both are kept in the SharedPreferences file "api_config" once DevUtil is initialized
 * (in memory before that). The api host is the setting that points the app at another server,
 * e.g. a local one: {@code Config.getInstance().setApiHost("http://127.0.0.1:8080");
 * ApiClient.debugInit(Config.getInstance());}
 */
public class Config {

    private static final String PREFS = "api_config";
    private static final String KEY_API_HOST = "api_host";
    private static final String KEY_COOKIE = "cookie";

    private static Config instance;

    private String apiHost;
    private String cookie;

    /**
     * Stored values are read only here: an instance created before DevUtil has a context starts
     * with no host and an empty cookie, and it never reloads them later.
     */
    private Config() {
        SharedPreferences sp = prefs();
        apiHost = sp == null ? null : sp.getString(KEY_API_HOST, null);
        cookie = sp == null ? "" : sp.getString(KEY_COOKIE, "");
    }

    public static synchronized Config getInstance() {
        if (instance == null) {
            instance = new Config();
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        Context context = DevUtil.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The stored host, else the test host in debug mode and the production host otherwise.
     */
    public String getApiHost() {
        // Empty counts as unset, so setApiHost("") or setApiHost(null) returns to the default
        // host, which is chosen anew on each call from DevUtil.isDebug().
        if (TextUtils.isEmpty(apiHost)) {
            return DevUtil.isDebug() ? HttpConstants.apiTestHost : HttpConstants.apiHost;
        }
        return apiHost;
    }

    public void setApiHost(String apiHost) {
        this.apiHost = apiHost;
        SharedPreferences sp = prefs();
        if (sp != null) {
            // apply() writes in the background, but the field is already updated, so the next
            // debugInit sees the new host at once.
            sp.edit().putString(KEY_API_HOST, apiHost).apply();
        }
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie == null ? "" : cookie;
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(KEY_COOKIE, this.cookie).apply();
        }
    }
}
