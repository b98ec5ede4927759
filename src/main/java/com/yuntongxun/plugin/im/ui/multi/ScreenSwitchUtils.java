/*
 * Keeps one shared instance that follows the device's physical orientation and switches the bound
 * activity between portrait and landscape. init creates the instance once and rebinds it to the
 * given activity. start installs an OrientationEventListener that maps the sensor angle to
 * portrait or landscape and skips orientations that mRotation does not allow. It records the
 * accepted state in mPortrait. stop disables and drops the listener.
 */
package com.yuntongxun.plugin.im.ui.multi;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * Turns a player screen with the device: while started, the activity follows the sensor between
 * portrait and landscape, as far as setDeviceRotation allows.
 */
public class ScreenSwitchUtils {

    /** setDeviceRotation flags: portrait allowed, landscape allowed. */
    public static final int ROTATION_PORTRAIT = 1;
    /**
     * Bit flags: ROTATION_PORTRAIT | ROTATION_LANDSCAPE (3) allows both orientations.
     */
    public static final int ROTATION_LANDSCAPE = 2;

    /**
     * One instance for the whole process; each init call replaces its activity.
     */
    private static ScreenSwitchUtils mInstance;

    private Activity mActivity;
    private OrientationEventListener mListener;
    /**
     * Starts as portrait, so the first reading in landscape causes a switch and a first reading in
     * portrait does nothing.
     */
    private boolean mPortrait = true;
    private int mRotation = ROTATION_PORTRAIT | ROTATION_LANDSCAPE;

    private ScreenSwitchUtils() {
    }

    public static ScreenSwitchUtils init(Activity activity) {
        if (mInstance == null) {
            mInstance = new ScreenSwitchUtils();
        }
        mInstance.mActivity = activity;
        return mInstance;
    }

    /**
     * Which orientations may be taken: ROTATION_PORTRAIT, ROTATION_LANDSCAPE or both (3).
     */
    public void setDeviceRotation(int rotation) {
        mRotation = rotation;
    }

    public boolean isPortrait() {
        return mPortrait;
    }

    public void start(Activity activity) {
        mActivity = activity;
        // Stopping first means a repeated start never leaves an older listener enabled.
        stop();
        mListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN || mActivity == null) {
                    return;
                }
                // Angles within 45 degrees of 0 or 180 count as portrait. For example, 30 and 200
                // are portrait, while 90 and 270 are landscape; exactly 45, 135, 225 and 315 fall
                // to landscape.
                boolean portrait = orientation < 45 || orientation > 315 || (orientation > 135 && orientation < 225);
                // No change of state, so no request is made.
                if (portrait == mPortrait) {
                    return;
                }
                // A disallowed orientation leaves mPortrait unchanged, so every later reading in
                // that orientation is checked again.
                if (portrait && (mRotation & ROTATION_PORTRAIT) == 0
                        || !portrait && (mRotation & ROTATION_LANDSCAPE) == 0) {
                    return;
                }
                mPortrait = portrait;
                // For landscape, an angle above 180 (for example 270) requests LANDSCAPE, and one
                // below (for example 90) requests REVERSE_LANDSCAPE.
                mActivity.setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : (orientation > 180 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE));
            }
        };
        // Without a usable sensor the listener is created but never enabled, so the screen does
        // not turn.
        if (mListener.canDetectOrientation()) {
            mListener.enable();
        }
    }

    public void stop() {
        if (mListener != null) {
            mListener.disable();
            mListener = null;
        }
    }
}
