/*
 * Detects the phone maker's system by reading system properties and Build fields. Each check
 * passes when the maker's own property is non-empty or the manufacturer name matches, so either
 * source alone is enough.
 */
package com.yuntongxun.plugin.common.common;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Which maker's system (ROM) the phone runs.
 */
public class RomUtil {

    private static String getProp(String name) {
        try {
            // The properties class is hidden from apps and reached by reflection; any failure,
            // including a missing class, gives "".
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            Object value = get.invoke(null, name);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static boolean maker(String... names) {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
        for (String name : names) {
            // Substring match on the lower-cased manufacturer, so a value that merely contains the
            // name also matches.
            if (maker.contains(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getProp("ro.miui.ui.version.name")) || maker("xiaomi");
    }

    public static boolean isEmui() {
        return !TextUtils.isEmpty(getProp("ro.build.version.emui")) || maker("huawei", "honor");
    }

    public static boolean isFlyme() {
        // This check reads the display build string instead of a system property.
        return (Build.DISPLAY != null && Build.DISPLAY.toLowerCase(Locale.US).contains("flyme")) || maker("meizu");
    }

    public static boolean isVivo() {
        return !TextUtils.isEmpty(getProp("ro.vivo.os.version")) || maker("vivo");
    }

    public static boolean isOppo() {
        return !TextUtils.isEmpty(getProp("ro.build.version.opporom")) || maker("oppo", "realme", "oneplus");
    }
}
