/*
 * Reads Build.MANUFACTURER lower-cased in Locale.US, so the checks do not depend on the device
 * language, and creates random ids.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.os.Build;

import java.util.Locale;
import java.util.UUID;

/**
 * Device maker checks and random ids.
 */
public class DeviceUtils {

    public static boolean isXiaomiDevices() {
        return "xiaomi".equals(Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US));
    }

    public static boolean isHuaweiDevices() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
        return "huawei".equals(maker) || "honor".equals(maker);
    }

    /** A new random id (32 hex digits). */
    public static String getUUID() {
        // Removing the four hyphens of the standard UUID text leaves 32 hex digits.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
