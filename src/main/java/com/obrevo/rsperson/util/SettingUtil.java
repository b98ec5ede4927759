/*
 * Checks and opens system settings screens for this app: the battery-optimization exemption,
 * notification settings and the app details page. Each opener builds an Intent for the app's
 * package. goNotificationSetting falls back to startAppSettings, and goSetBackgroundRunning always
 * uses it. startAppSettings itself lets a failed start reach the caller.
 */
package com.obrevo.rsperson.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * 系统设置页跳转：电池优化白名单、通知设置、后台运行、应用详情
 */
public class SettingUtil {

    public static boolean isInWhiteList(Context context) {
        // Battery optimization does not exist before Android M, so older devices count as exempt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static void addWhiteList(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        } catch (Exception e) {
            // A device that cannot show the request screen is only logged, and the caller is not
            // told.
            e.printStackTrace();
        }
    }

    public static void goNotificationSetting(Activity activity) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            // Before O the same action string is sent, with app_package and app_uid extras in
            // place of the O-only package extra.
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // Any failure to start falls back to the app details page.
            startAppSettings(activity);
        }
    }

    /**
     * 后台运行：打开应用详情页（各厂商的自启动页不统一）
     */
    public static void goSetBackgroundRunning(Activity activity) {
        startAppSettings(activity);
    }

    public static void startAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
