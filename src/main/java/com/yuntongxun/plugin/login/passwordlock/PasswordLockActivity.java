/*
 * Settings screen for the app's gesture lock and fingerprint unlock. Switch states live in shared
 * preferences and are re-read in initialize on every onResume, so changes made in screens opened
 * from here show up when the user returns. The pattern switch is never flipped here: tapping it
 * opens UnlockGesturePasswordActivity with mode 2, and the modify item opens it with mode 1.
 * Fingerprint unlock depends on the pattern lock. It is forced off whenever the pattern lock is
 * off, and can only be toggled after isFingerprintAuthAvailable passes.
 */
package com.yuntongxun.plugin.login.passwordlock;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.View;

import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.common.view.SettingItem;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.pcenter.SettingAccountInfoActivity;
import com.yuntongxun.plugin.login.pcenter.SettingModifyOrSetPwdActivity;

import java.io.InvalidClassException;

public class PasswordLockActivity extends ECSuperActivity implements View.OnClickListener {
    /**
     * Intent extra key sent to UnlockGesturePasswordActivity; this class sends 2 from the on/off
     * switch and 1 from the modify item.
     */
    public static final String PASSWORD_PASS_LOCK = "password_lock_back";

    public SettingItem boot_password;
    /**
     * Copy of the APP_PASSWORD_LOCK preference, refreshed in initialize.
     */
    public boolean isPasswordOpen;
    public SettingItem modify_boot_password;
    public SettingItem fingerprint_lock;
    private SettingItem modifyPwdItem;

    private static final String TAG = "PasswordLockActivity";

    /**
     * Set inside isFingerprintAuthAvailable, so it stays null until the fingerprint switch is
     * first tapped on Android 6.0 or later.
     */
    private KeyguardManager mKeyManager;
    private CancellationSignal mCancellationSignal;
    /**
     * Assigned only after the fingerprint permission check passes.
     */
    private FingerprintManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.str_password_lock);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs here rather than in onCreate so the switches reflect preference changes made while
        // another screen was on top; the listeners are attached again on each call.
        initialize();
    }

    private void initView() {
        boot_password = (SettingItem) findViewById(R.id.boot_password);
        fingerprint_lock = (SettingItem) findViewById(R.id.fingerprint_lock);
        modify_boot_password = (SettingItem) findViewById(R.id.modify_boot_password);
        // Only the modify item uses the activity-wide onClick; the other items get their own
        // listeners in initialize.
        modify_boot_password.setOnClickListener(this);
    }

    private void initialize() {
        isPasswordOpen = ECPreferences.getSharedPreferences().getBoolean(ECPreferenceSettings.APP_PASSWORD_LOCK.getId(), (Boolean) ECPreferenceSettings.APP_PASSWORD_LOCK.getDefaultValue());
        boot_password.setChecked(isPasswordOpen);
        // Runs before the fingerprint preference is read, so the fingerprint switch below already
        // shows the forced-off state.
        if (!isPasswordOpen) {
            //关闭图案密码后指纹解锁也强制关闭
            updateSettingState(ECPreferenceSettings.APP_FINGERPRINT_LOCK, false);
        }
        boolean isFingerprintOpen = ECPreferences.getSharedPreferences().getBoolean(ECPreferenceSettings.APP_FINGERPRINT_LOCK.getId(), (Boolean) ECPreferenceSettings.APP_FINGERPRINT_LOCK.getDefaultValue());
        fingerprint_lock.setChecked(isFingerprintOpen);
        // This listener does not flip the switch; the checked state changes only when the next
        // onResume re-reads the preference.
        boot_password.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PasswordLockActivity.this, UnlockGesturePasswordActivity.class);
                intent.putExtra(PASSWORD_PASS_LOCK, 2);
                startActivity(intent);
            }
        });
        fingerprint_lock.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //兼容6.0版本指纹加密
                if (isFingerprintAuthAvailable()) {
                    if (!boot_password.isChecked()) {
                        ToastUtil.showMessage(getString(R.string.tip_open_pattern_password_first));
                    } else {
                        // Toggles first and then saves the new checked state, so the saved value
                        // is the one the switch now shows.
                        fingerprint_lock.toggle();
                        updateSettingState(ECPreferenceSettings.APP_FINGERPRINT_LOCK, fingerprint_lock.isChecked());
                    }
                }
            }
        });
        modifyPwdItem = (SettingItem) findViewById(R.id.modify_pwd);
        // Hidden when RXConfig.USER_UNIFIED_CERTIFICATION is set; otherwise the item opens the
        // password screen in modify mode.
        modifyPwdItem.setVisibility(RXConfig.USER_UNIFIED_CERTIFICATION ? View.GONE : View.VISIBLE);
        modifyPwdItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PasswordLockActivity.this, SettingModifyOrSetPwdActivity.class);
                intent.putExtra("flag", SettingAccountInfoActivity.MODIFY_PASSWORD);
                startActivity(intent);
            }
        });
    }

    public void updateSettingState(ECPreferenceSettings setting, Object object) {
        // If InvalidClassException is thrown, the stack trace is only printed and the caller is
        // not told.
        try {
            ECPreferences.savePreference(setting, object, true);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否支持指纹验证
     */
    public boolean isFingerprintAuthAvailable() {
        // Returns false with a toast for each unmet condition except a missing permission. Checks
        // run in order: API 23 or later, USE_FINGERPRINT permission, pattern lock on, sensor
        // hardware, enrolled fingerprints, secure keyguard. For example, a device with a sensor
        // but no enrolled finger gets the not-enrolled toast. FingerprintManager exists only from
        // API 23, so older versions stop at this first check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ToastUtil.showMessage(getString(R.string.tip_not_support_fingerprint_unlock));
            return false;
        }
        // Fields are set as a side effect, so each call refreshes mKeyManager and creates a new
        // CancellationSignal.
        mKeyManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        mCancellationSignal = new CancellationSignal();
        // A missing USE_FINGERPRINT permission returns false with no toast.
        if (checkSelfPermission(Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        manager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        if (!boot_password.isChecked()) {
            ToastUtil.showMessage(getString(R.string.tip_open_pattern_password_first));
            return false;
        }
        //判断设备是否支持指纹识别
        if (!manager.isHardwareDetected()) {
            ToastUtil.showMessage(getString(R.string.tip_not_support_fingerprint_unlock));
            return false;
        } else if (!manager.hasEnrolledFingerprints()) {
            //判断是否录入指纹
            ToastUtil.showMessage(getString(R.string.tip_not_enter_fingerprint));
            return false;
        } else if (!mKeyManager.isKeyguardSecure()) {
            // 判断键锁是否已启用
            ToastUtil.showMessage(getString(R.string.tip_open_system_pattern_password_first));
            return false;
        }

        // Reached only when every check passes; the method does not start fingerprint
        // authentication itself.
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_password_lock;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.modify_boot_password) {
            // Changing the pattern is allowed only while the pattern lock is on; otherwise a toast
            // is shown and nothing opens.
            if (!boot_password.isChecked()) {
                ToastUtil.showMessage(getString(R.string.tip_open_pattern_password_first));
                return;
            }
            Intent intent = new Intent(this, UnlockGesturePasswordActivity.class);
            intent.putExtra(PASSWORD_PASS_LOCK, 1);
            startActivity(intent);
        }

    }
}
