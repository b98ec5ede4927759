// Stand-in for NotchScreenTool (not served): reads the notch from Android's DisplayCutout once the window is laid out.
package com.smarx.notchlib;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

public class NotchScreenManager {

    private static final NotchScreenManager INSTANCE = new NotchScreenManager();

    public static NotchScreenManager getInstance() {
        return INSTANCE;
    }

    public void getNotchInfo(Activity activity, final INotchScreen.NotchScreenCallback callback) {
        final View decor = activity.getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                INotchScreen.NotchScreenInfo info = new INotchScreen.NotchScreenInfo();
                // Below Android P this always reports no notch, whereas the library also asks
                // vendor-specific APIs on older phones.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowInsets insets = decor.getRootWindowInsets();
                    DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                    if (cutout != null && !cutout.getBoundingRects().isEmpty()) {
                        info.hasNotch = true;
                        info.notchRects.addAll(cutout.getBoundingRects());
                    }
                }
                callback.onResult(info);
            }
        });
    }
}
