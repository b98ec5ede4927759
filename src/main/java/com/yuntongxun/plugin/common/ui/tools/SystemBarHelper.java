/*
 * Static helpers that act on an activity's window and decor view flags; nothing is kept between
 * calls.
 */
package com.yuntongxun.plugin.common.ui.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.yuntongxun.plugin.common.common.bar.MeizuStatusBarCompat;

/**
 * Status bar helpers: its height, drawing the screen under a (semi-)transparent bar, and dark
 * or light icons.
 */
public class SystemBarHelper {

    public static int getStatusBarHeight(Context context) {
        // The platform's own dimen; when it can't be found, 24 dp is used, e.g. 72 px at density
        // 3.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return (int) (24 * context.getResources().getDisplayMetrics().density);
    }

    /** Lays the screen out under the status bar, which gets black at the given alpha (0..1). */
    public static void immersiveStatusBar(Activity activity, float alpha) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the
        // translucent flag cleared.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Alpha is clamped to 0..1 and truncated: 0.5 gives 127, 2 gives 255.
        int a = (int) (Math.max(0f, Math.min(1f, alpha)) * 255);
        window.setStatusBarColor(Color.argb(a, 0, 0, 0));
        View decor = window.getDecorView();
        // ORs in the layout flags so existing ones stay, letting content start at the top of the
        // screen behind the bar.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** Dark (true) or light status bar icons. */
    public static void setStatusBarDarkMode(Window window, boolean dark) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR asks for dark icons, so dark sets it and light clears
        // it; other flags are kept. Below Android M the call does nothing.
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static void setStatusBarDarkMode(Activity activity, boolean dark) {
        if (activity != null) {
            setStatusBarDarkMode(activity.getWindow(), dark);
            // Also applies the choice through the compat helper of the bar package, after the
            // window flag.
            MeizuStatusBarCompat.setStatusBarDarkIcon(activity, dark);
        }
    }
}
