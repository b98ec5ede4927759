package com.yuntongxun.plugin.common.common;

import android.content.Context;
import android.os.Build;

import com.yuntongxun.plugin.common.RongXinApplicationContext;

/**
 * Android version checks and the app description given to the IM SDK.
 */
public class SDKVersionUtils {

    public static boolean isGreatThanOrEqualTo(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }

    /** "package;version;Android release" of the app. */
    public static String getAppInfo(Context context) {
        return context.getPackageName() + ";" + RongXinApplicationContext.getVersion() + ";Android "
                + Build.VERSION.RELEASE;
    }
}
