/*
 * Caches the app's package name and label for the token requests. A process-wide instance fills
 * both on init, and either getter calls init on first use when its value is still null.
 */
package com.ralnebex.redpacketsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The app's names as the token requests send them: the package as organisation, the label as app.
 */
public class AppInfoHelper {
    private static final AppInfoHelper INSTANCE = new AppInfoHelper();
    private String orgName;
    private String appName;

    public static AppInfoHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Fills both names at once, so the first getter call also serves the other getter.
     */
    public void init(Context context) {
        orgName = context.getPackageName();
        ApplicationInfo info = context.getApplicationInfo();
        // String.valueOf turns the label CharSequence into a String.
        appName = String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    public String getOrgName(Context context) {
        // Lazy: the context is only used when no name is cached yet. Later calls ignore it.
        if (orgName == null) {
            init(context);
        }
        return orgName;
    }

    public String getAppName(Context context) {
        if (appName == null) {
            init(context);
        }
        return appName;
    }
}
