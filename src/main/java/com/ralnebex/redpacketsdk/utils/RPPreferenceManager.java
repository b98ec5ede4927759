/*
 * Stores the SDK's state in one private SharedPreferences file. A single instance is created by
 * init and read through getInstance, so init must run before any task or helper calls getInstance.
 * Reads give "" or 0 when nothing is stored. Writes use apply, so a value is visible to later
 * reads at once while the disk write happens in the background.
 */
package com.ralnebex.redpacketsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored state: RP token and its expiry, the user it belongs to, the auth method, the
 * time the settings were fetched and the wallet owner's name.
 */
public class RPPreferenceManager {
    /**
     * Set once by init and never replaced.
     */
    private static RPPreferenceManager instance;
    private final SharedPreferences prefs;

    private RPPreferenceManager(Context context) {
        prefs = context.getSharedPreferences("rp_preferences", Context.MODE_PRIVATE);
    }

    /**
     * The first call wins, and later calls with other contexts do nothing. The application context
     * is kept so an Activity passed in is not held.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new RPPreferenceManager(context.getApplicationContext());
        }
    }

    public static RPPreferenceManager getInstance() {
        if (instance == null) {
            // Failing early here names the missing setup instead of causing a NullPointerException
            // later.
            throw new IllegalStateException("RedPacket.initContext must be called first");
        }
        return instance;
    }

    public String getRPToken() {
        // "" when no token is stored, and BaseTask then sends no auth header.
        return prefs.getString("rp_token", "");
    }

    public void setRPToken(String token) {
        prefs.edit().putString("rp_token", token).apply();
    }

    public String getAppUserId() {
        return prefs.getString("app_user_id", "");
    }

    public void setAppUserId(String appUserId) {
        prefs.edit().putString("app_user_id", appUserId).apply();
    }

    public String getAuthMethod() {
        return prefs.getString("auth_method", "");
    }

    public void setAuthMethod(String authMethod) {
        prefs.edit().putString("auth_method", authMethod).apply();
    }

    public long getTokenExpiresTime() {
        // 0 when never set, which is before any current time. TokenTask stores now plus expiresIn
        // seconds in ms; for example, expiresIn 7200 stores now + 7,200,000.
        return prefs.getLong("token_expires_time", 0);
    }

    public void setTokenExpiresTime(long time) {
        prefs.edit().putLong("token_expires_time", time).apply();
    }

    public long getSettingExpiresTime() {
        // Also 0 until set, in epoch milliseconds like the token expiry.
        return prefs.getLong("setting_expires_time", 0);
    }

    public void setSettingExpiresTime(long time) {
        prefs.edit().putLong("setting_expires_time", time).apply();
    }

    public String getOwnerName() {
        return prefs.getString("owner_name", "");
    }

    public void setOwnerName(String ownerName) {
        prefs.edit().putString("owner_name", ownerName).apply();
    }

    /**
     * Forgets the token, its user and the settings; the auth method stays.
     */
    public void clearCache() {
        // One edit removes all five keys together. auth_method is kept, so the next login can use
        // the same method.
        prefs.edit().remove("rp_token").remove("app_user_id").remove("token_expires_time")
                .remove("setting_expires_time").remove("owner_name").apply();
    }
}
