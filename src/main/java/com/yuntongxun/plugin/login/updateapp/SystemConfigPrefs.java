/*
 * Names the keys of one shared-preferences file and opens that file, or an editor for it, from the
 * application context in mode 0, which is MODE_PRIVATE. AppUpdaterUI reads NEW_VERSION_LENGTH from
 * it to check a downloaded package and to show its size.
 */
package com.yuntongxun.plugin.login.updateapp;

import android.content.SharedPreferences;

import com.yuntongxun.plugin.common.RongXinApplicationContext;

public class SystemConfigPrefs {
    public static final String SYSTEM_CONFIG_PREFS = "system_config_prefs";

    public static final String APK_UPDATER_PATH = "apk_updater_path";

    public static final String APK_NEW_VERSION = "new_version";

    public static final String VERSION_UPDATE = "version_update";

    public final static String RECOMENDED_UPDATE_IGNORE = "recomended_update_ignore";

    public static final String NEW_VERSION_LENGTH = "new_version_length";

    public final static String UPDATER_SUMBYTE = "updater_sumByte";

    public SystemConfigPrefs() {
    }

    /**
     * Each call returns a new editor, whose changes take effect only after the caller commits or
     * applies them.
     */
    public static android.content.SharedPreferences.Editor getSystemConfigPrefsEdit() {
        return getSystemConfigPrefs().edit();
    }

    public static android.content.SharedPreferences getSystemConfigPrefs() {
        return RongXinApplicationContext.getContext().getSharedPreferences(SYSTEM_CONFIG_PREFS, 0);
    }

}
