package com.zalrevio.core.utils;

import android.content.SharedPreferences;

/**
 * The web app the host runs: its identifier names its folder under the www directory.
 */
public class AppPrefs {
    private final SharedPreferences sp;

    public AppPrefs(SharedPreferences sp) {
        this.sp = sp;
    }

    public String getIdentifier() {
        return sp.getString("identifier", "");
    }

    public void setIdentifier(String identifier) {
        sp.edit().putString("identifier", identifier).apply();
    }
}
