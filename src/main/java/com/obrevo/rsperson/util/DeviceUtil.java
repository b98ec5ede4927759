/*
 * Reads the current configuration to classify the screen size bucket and the orientation.
 */
package com.obrevo.rsperson.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 设备类型与方向
 */
public class DeviceUtil {

    public static boolean isTablet(Context context) {
        // Masks out the size bucket; both large and xlarge count as tablet.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isPortrait(Activity activity) {
        // Anything not landscape, including an undefined orientation, counts as portrait.
        return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
