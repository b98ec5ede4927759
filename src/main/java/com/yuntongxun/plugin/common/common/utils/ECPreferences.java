package com.yuntongxun.plugin.common.common.utils;

import android.content.SharedPreferences;

import com.yuntongxun.plugin.common.AppMgr;

import java.io.InvalidClassException;

/**
 * The plug-ins' preference store: the same file as AppMgr.getSharePreference()
 * ("&lt;package&gt;_preferences").
 */
public class ECPreferences {

    /** The store, or null before the application context is set. */
    public static SharedPreferences getSharedPreferences() {
        return AppMgr.getSharePreference();
    }

    public static SharedPreferences.Editor getSharedPreferencesEditor() {
        SharedPreferences sp = getSharedPreferences();
        return sp == null ? null : sp.edit();
    }

    /**
     * Stores the value under the setting's id, typed by the value's class (Boolean, String,
     * Integer, Long, Float); commits at once when commit is true, else applies.
     */
    public static void savePreference(ECPreferenceSettings pref, Object value, boolean commit)
            throws InvalidClassException {
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        if (editor == null || pref == null) {
            return;
        }
        String key = pref.getId();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            throw new InvalidClassException("Unexpected preference class " + value.getClass().getName());
        }
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
