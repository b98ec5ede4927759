/*
 * Measures the soft keyboard by watching the visible frame of the activity's content view, stores
 * each measured height in private preferences and pushes it to a KPSwitchPanelFrameLayout so the
 * panel matches the keyboard. attach registers a global layout listener and returns it, and detach
 * must be given that same object, since it looks up the content view again and removes that
 * listener. getKeyboardHeight reads the stored value, with a density-scaled default before any
 * measurement, while showKeyboard and hideKeyboard wrap InputMethodManager calls.
 */
package com.yuntongxun.plugin.im.kpswitch.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.yuntongxun.plugin.im.kpswitch.widget.KPSwitchPanelFrameLayout;

/**
 * Follows the soft keyboard of an activity: its height (kept in preferences for the panels) and
 * whether it shows.
 */
public class KeyboardUtil {

    /**
     * getKeyboardHeight and saveKeyboardHeight share this preference file and key, so changing
     * either one loses the stored height.
     */
    private static final String PREFS = "kpswitch";
    private static final String KEY_HEIGHT = "keyboard_height";
    /** A visible-frame change smaller than this is a bar, not the keyboard. */
    private static final int MIN_KEYBOARD_HEIGHT = 150;
    /** The panel height before the keyboard was ever measured. */
    private static final int DEFAULT_HEIGHT_DP = 230;

    public interface OnKeyboardShowingListener {
        void onKeyboardShowing(boolean show);

        /**
         * Called just before onKeyboardShowing with the same value, and only when visibility
         * changes.
         */
        void onPrepareShow(boolean show);
    }

    public static int getKeyboardHeight(Context context) {
        // The default is scaled by screen density, so 230 dp becomes 690 px at density 3.0; the
        // cast drops any fraction.
        int def = (int) (DEFAULT_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_HEIGHT, def);
    }

    private static void saveKeyboardHeight(Context context, int height) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_HEIGHT, height).apply();
    }

    public static void showKeyboard(View view) {
        // Focus is requested first because showSoftInput acts on the view that holds focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // A flags value of 0 hides the keyboard whether it was opened implicitly or
            // explicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Starts following the keyboard of activity; panel takes its height. Returns the listener to
     * hand to detach.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener attach(final Activity activity,
                                                                 final KPSwitchPanelFrameLayout panel,
                                                                 final OnKeyboardShowingListener listener) {
        final View content = activity.findViewById(android.R.id.content);
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Each listener keeps its own state: showing is the last visibility it reported, and
            // maxBottom is the lowest frame bottom seen so far, taken as the bottom with no
            // keyboard.
            private boolean showing;
            private int maxBottom;

            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                content.getWindowVisibleDisplayFrame(frame);
                maxBottom = Math.max(maxBottom, frame.bottom);
                // The keyboard height is how far the frame bottom has risen from that maximum.
                // With maxBottom 1920 and frame.bottom 1100 the result is 820, which is above 150,
                // so the keyboard counts as shown; a rise of 126 does not count.
                int keyboardHeight = maxBottom - frame.bottom;
                boolean show = keyboardHeight > MIN_KEYBOARD_HEIGHT;
                if (show) {
                    // The height is saved and applied on every layout while the keyboard shows, so
                    // a keyboard that changes height also updates the panel.
                    saveKeyboardHeight(activity, keyboardHeight);
                    if (panel != null) {
                        panel.refreshHeight(keyboardHeight);
                    }
                }
                // The listener fires only when visibility changes, not on every layout pass.
                if (show != showing) {
                    showing = show;
                    if (listener != null) {
                        listener.onPrepareShow(show);
                        listener.onKeyboardShowing(show);
                    }
                }
            }
        };
        // Without a content view the listener is still returned but is never registered.
        if (content != null) {
            content.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
        return layoutListener;
    }

    public static void detach(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        if (content != null) {
            content.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }
}
