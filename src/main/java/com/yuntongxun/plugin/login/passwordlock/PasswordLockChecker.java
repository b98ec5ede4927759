package com.yuntongxun.plugin.login.passwordlock;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.login.passwordlock.view.LockPatternUtils;

/**
 * The gesture lock check: when the app's last screen leaves the front the app is locked, and when a screen comes back
 * to the front while the password lock is on (AppMgr.isOpenPasswordLock) and the app is still locked,
 * UnlockGesturePasswordActivity is shown over it. Registered by the application.
 */
public class PasswordLockChecker implements Application.ActivityLifecycleCallbacks {

    private int mStarted;

    @Override
    public void onActivityStarted(Activity activity) {
        if (mStarted++ == 0 && AppMgr.isOpenPasswordLock() && LockPatternUtils.isLocked()
                && !(activity instanceof UnlockGesturePasswordActivity)) {
            activity.startActivity(new Intent(activity, UnlockGesturePasswordActivity.class));
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mStarted > 0 && --mStarted == 0 && !activity.isChangingConfigurations()) {
            LockPatternUtils.setLocked(true);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
