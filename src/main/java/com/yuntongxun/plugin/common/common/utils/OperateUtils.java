package com.yuntongxun.plugin.common.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import java.util.Locale;

/**
 * Settings the app asks for so that it keeps running in the background: battery optimisation
 * and the makers' own background/autostart screens.
 */
public class OperateUtils {

    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /** Asks the system to leave the app out of battery optimisation. */
    @SuppressLint("BatteryLife")
    public static void requestIgnoreBatteryOptimizations(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            openSet(activity);
        }
    }

    /** Xiaomi's per-app background ("hidden apps") settings, else the app's settings. */
    public static void goXiaomiHiddenApp(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.miui.powerkeeper",
                    "com.miui.powerkeeper.ui.hiddenapps.AppDetailActivity"));
            intent.putExtra("package_name", activity.getPackageName());
            intent.putExtra("package_label", activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
            activity.startActivity(intent);
        } catch (Exception e) {
            openSet(activity);
        }
    }

    /** The app's settings screen. */
    public static void openSet(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static boolean isSamsung() {
        return Build.MANUFACTURER != null && "samsung".equals(Build.MANUFACTURER.toLowerCase(Locale.US));
    }
}
