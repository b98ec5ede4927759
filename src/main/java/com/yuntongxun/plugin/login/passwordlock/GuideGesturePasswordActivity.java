/*
 * Intro screen shown before a gesture pattern is created. It reads the "back" extra into
 * password_lock. Its single button clears any stored pattern through LockPatternUtils, passes the
 * same extra on to CreateGesturePasswordActivity and closes this screen. The back key either just
 * closes the screen (value 2) or sends the user to the home screen. Orientation requests get
 * special handling on Android 8.0 for translucent or floating windows.
 */
package com.yuntongxun.plugin.login.passwordlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.yuntongxun.plugin.common.UIUtil;
import com.yuntongxun.plugin.common.common.bar.StatusBarCompat;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.passwordlock.view.LockPatternUtils;

public class GuideGesturePasswordActivity extends Activity {

    /**
     * Value of the "back" extra, 0 when the extra is absent; 2 lets the back key simply finish
     * this screen.
     */
    private int password_lock;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android 8.0 throws when a translucent or floating activity requests a fixed orientation,
        // so the orientation is adjusted before super.onCreate runs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && UIUtil.isTranslucentOrFloating(this)) {
            boolean result = UIUtil.fixOrientation(this);
            LogUtil.d("Android 8.0 fix", "onCreate fixOrientation when Oreo, result = " + result);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesturepassword_guide);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.gesture_background));
        Intent intent=this.getIntent();
        this.password_lock = intent.getIntExtra("back", 0);
        findViewById(R.id.gesturepwd_guide_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the old pattern before creation begins, so the create screen starts from
                // an empty lock.
                LockPatternUtils.getInstance(GuideGesturePasswordActivity.this.getApplicationContext()).clearLock();
                Intent intent = new Intent(GuideGesturePasswordActivity.this, CreateGesturePasswordActivity.class);
                // Forwards the same value under the same "back" key.
                intent.putExtra("back", password_lock);
                GuideGesturePasswordActivity.this.startActivity(intent);
                // Finishing removes the guide from the back stack, so leaving the create screen
                // does not come back here.
                GuideGesturePasswordActivity.this.finish();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: opened with back=2, the back key just finishes; opened with no extra (0) or
            // with 1, it launches the home screen and this activity stays where it is.
            if (password_lock == 2) {
                this.finish();
            } else {
                // home
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);

            }
            // Returning true consumes the back key on both branches, so the default handling that
            // would finish the activity never runs.
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Drops orientation requests under the same Android 8.0 condition, so a later call cannot
        // raise the exception.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && UIUtil.isTranslucentOrFloating(this)) {
            LogUtil.d("Android 8.0 fix", "avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

}
