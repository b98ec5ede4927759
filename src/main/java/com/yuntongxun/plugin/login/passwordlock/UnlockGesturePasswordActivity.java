/*
 * Unlocks the app by checking a drawn gesture pattern, with fingerprint recognition as an optional
 * second path. A drawn pattern goes from the pattern listener to LockPatternUtils.checkPattern; a
 * match routes through StartJump according to the password_lock extra, while wrong attempts are
 * counted and persisted until five of them trigger a timed lockout run by attemptLockout. The
 * failure count, the lockout start time and the seconds left are saved to preferences, so onCreate
 * can resume an unfinished lockout in a new instance. The fingerprint path must first pass
 * isFingerprintAuthAvailable, which also creates the cancellation signal that authenticate and
 * onDestroy use.
 */
package com.yuntongxun.plugin.login.passwordlock;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.UIUtil;
import com.yuntongxun.plugin.common.common.bar.StatusBarCompat;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.passwordlock.view.LockPatternUtils;
import com.yuntongxun.plugin.login.passwordlock.view.LockPatternView;

import java.io.InvalidClassException;
import java.util.List;

/**
 * 手势密码解锁界面
 */
@SuppressLint("NewApi")
public class UnlockGesturePasswordActivity extends Activity {
    private static final String TAG = "UnlockGesturePasswordActivity";

    /**
     * Request code checked in onActivityResult for the system confirm-credential screen opened by
     * showAuthenticationScreen.
     */
    public static final int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 0; //跳转系统指纹识别requestCode

    private TextView mHeadTextView;
    private LockPatternView mLockPatternView;
    private Animation mShakeAnim;

    /**
     * Wrong patterns of at least four cells since the last lockout; restored from preferences in
     * onCreate and reset to 0 by a correct pattern, a finished countdown or a fingerprint match.
     */
    private int mFailedPatternAttemptsSinceLastTimeout = 0;
    private CountDownTimer mCountdownTimer = null;
    private Handler mHandler = new Handler();
    /**
     * Chooses the route after a correct pattern in StartJump and the back-key behaviour: 1 changes
     * the pattern, 2 toggles the lock setting, anything else just unlocks.
     */
    private int password_lock = 0;
    public static String MINI_APP_CODE = "mini_app_code";
    /**
     * When set, the activity was opened for a caller that expects this code returned as its result
     * on unlock.
     */
    private String appCode = null;

    public static boolean isFirst;

    /**
     * Remaining failed device-credential confirmations; onActivityResult decrements it from 3 and
     * stops retrying at 0.
     */
    private int mFailedFingerprint = 3;
    private boolean isFingerprintOpen = false;

    /**
     * 清除LockPatternView界面
     */
    private Runnable mClearPatternRunnable = new Runnable() {
        // Posted with a 2 s delay after a wrong pattern, so the red pattern stays visible briefly
        // before it is erased.
        public void run() {
            // 清除锁定指示点
            mLockPatternView.clearPattern();
        }
    };
    /**
     * 绘制图案改变监听
     */
    protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            // 取消待执行的清除图案任务
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
            // 绘制图案状态操作
            patternInProgress();
        }

        @Override
        public void onPatternCleared() {
            // 取消待执行的清除图案任务
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {

            if (pattern == null) {
                return;
            }
            if (LockPatternUtils.getInstance(getApplication()).checkPattern(pattern)) {// 手势密码验证正确
                AppMgr.savePreference(ECPreferenceSettings.APP_PASSWORD_LOCK_FAILD_COUNT, 0);
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                StartJump();
            } else {// 手势密码验证错误
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                // Patterns shorter than four cells are rejected with a hint and not counted as
                // attempts.
                if (pattern.size() >= 4) {
                    mFailedPatternAttemptsSinceLastTimeout++;
                    // Example: the third counted failure gives retry = 5 - 3 = 2. If a count
                    // restored from preferences is already above 5, retry is negative and no
                    // message is shown.
                    int retry = 5 - mFailedPatternAttemptsSinceLastTimeout;
                    if (retry >= 0) {

                        if (retry == 0) {
                            ToastUtil.showMessage(R.string.ytx_pattern_password_five_again);
                        }
                        // 提示剩余次数
                        mHeadTextView.setText(getString(R.string.ytx_wrong_pattern_password, retry));
                        mHeadTextView.setTextColor(Color.RED);
                        // 抖动提示文字
                        mHeadTextView.startAnimation(mShakeAnim);
                        // The count is saved on each counted failure so that reopening the screen
                        // cannot reset the five-attempt limit.
                        AppMgr.savePreference(ECPreferenceSettings.APP_PASSWORD_LOCK_FAILD_COUNT, mFailedPatternAttemptsSinceLastTimeout);
                    }
                } else {
                    ToastUtil.showMessage(R.string.ytx_pattern_password_length);
                }

                // Checked after both branches, so once the count is at 5 or more even a too-short
                // pattern starts the lockout.
                if (mFailedPatternAttemptsSinceLastTimeout >= 5) {
                    // 错误累计5次，暂时禁用
                    mHandler.postDelayed(attemptLockout, 2000);
                } else {
                    // 普通错误
                    mLockPatternView.postDelayed(
                            mClearPatternRunnable, 2000);
                }
            }
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

        }

        private void patternInProgress() {

        }

    };

    private int secondsRemaining = 0;

    /**
     * Starts the timed lockout: disables pattern input and counts down FAILED_ATTEMPT_TIMEOUT_MS
     * in one-second ticks, restarting fingerprint listening first so a fingerprint can still
     * unlock during the wait.
     */
    Runnable attemptLockout = new Runnable() {

        @Override
        public void run() {
            if (isFingerprintOpen) {
                startFingerPrintListener(); //重新开启指纹识别
            }
            mLockPatternView.clearPattern();
            mLockPatternView.setEnabled(false);
            mCountdownTimer = new CountDownTimer(
                    LockPatternUtils.FAILED_ATTEMPT_TIMEOUT_MS + 1, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    LogUtil.i(TAG, " mCountdownTimer is onTick " + millisUntilFinished);
                    // Example: with a 30000 ms timeout the first tick reports about 30001 ms,
                    // giving 30 - 1 = 29 seconds shown; this value is also what onDestroy saves.
                    secondsRemaining = (int) (millisUntilFinished / 1000) - 1;
                    if (secondsRemaining > 0) {
                        mHeadTextView.setText(String.format(getString(R.string.retry_str_v2),
                                secondsRemaining + ""));
                        mHeadTextView.setTextColor(Color.RED);
                    } else {
                        mHeadTextView.setText(R.string.tip_enter_pattern_password);
                        mHeadTextView.setTextColor(Color.WHITE);
                        // The timeout is a shared static that onCreate may shorten to resume a
                        // lockout, so it is set back to the full 30 s once the countdown ends.
                        LockPatternUtils.FAILED_ATTEMPT_TIMEOUT_MS = 30000L;
                    }
                }

                @Override
                public void onFinish() {
                    LogUtil.i(TAG, " mCountdownTimer is finish");
                    mLockPatternView.setEnabled(true);
                    mFailedPatternAttemptsSinceLastTimeout = 0;
                    AppMgr.savePreference(ECPreferenceSettings.APP_PASSWORD_LOCK_FAILD_COUNT, 0);
                }
            }.start();
        }
    };
    private ImageView gesturepwdBackground;
    private boolean isFinger;

    private long clickTime = 0;

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // On API 26 a translucent or floating activity has its fixed orientation cleared before
        // super.onCreate, and setRequestedOrientation below skips the call for the same case.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && UIUtil.isTranslucentOrFloating(this)) {
            boolean result = UIUtil.fixOrientation(this);
            LogUtil.d("Android 8.0 fix", "onCreate fixOrientation when Oreo, result = " + result);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.gesturepassword_unlock);

        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.gesture_background));
        password_lock = getIntent().getIntExtra("password_lock_back", 0);

        // Fingerprint unlock is attempted only when this preference is on; attemptLockout rechecks
        // the same flag.
        isFingerprintOpen = ECPreferences.getSharedPreferences().getBoolean(ECPreferenceSettings.APP_FINGERPRINT_LOCK.getId(), (Boolean) ECPreferenceSettings.APP_FINGERPRINT_LOCK.getDefaultValue());


        mLockPatternView = ((LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview));

        mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);

        mLockPatternView.setTactileFeedbackEnabled(true);

        mHeadTextView = ((TextView) findViewById(R.id.gesturepwd_unlock_text));

        ImageView face = (ImageView) findViewById(R.id.gesturepwd_unlock_face);

        if (null != face) {
            face.setImageResource(DemoUtils.getLauncherIcon(this));
        }

        mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
        appCode = getIntent().getStringExtra(MINI_APP_CODE);

        if (isFingerprintOpen) {
            startFingerPrintListener();
        }

        // Lockout resume: the time when the last instance was destroyed and the seconds it had
        // left, both written in onDestroy.
        long plt = ECPreferences.getSharedPreferences().getLong(ECPreferenceSettings.APP_PASSWORD_LOCK_TIMEOUT_MS.getId(), (Long) ECPreferenceSettings.APP_PASSWORD_LOCK_TIMEOUT_MS.getDefaultValue());
        int ft = ECPreferences.getSharedPreferences().getInt(ECPreferenceSettings.APP_PASSWORD_LOCK_FAILD_TIME.getId(), (Integer) ECPreferenceSettings.APP_PASSWORD_LOCK_FAILD_TIME.getDefaultValue());
        mFailedPatternAttemptsSinceLastTimeout = ECPreferences.getSharedPreferences().getInt(ECPreferenceSettings.APP_PASSWORD_LOCK_FAILD_COUNT.getId(), (Integer) ECPreferenceSettings.APP_PASSWORD_LOCK_FAILD_COUNT.getDefaultValue());

        if (ft > 0) {
            long currentTimeMillis = System.currentTimeMillis();
            // Example: 20 seconds were left and the screen reopens 8 seconds later, so offset is
            // 8, newLeftTime is 12 and the lockout restarts with a 12000 ms timeout after one
            // second. If the time has already run out, input stays enabled.
            int offset = (int) ((currentTimeMillis - plt) / 1000);
            int newLeftTime = ft - offset;
            if (newLeftTime > 0) {
                LockPatternUtils.FAILED_ATTEMPT_TIMEOUT_MS = newLeftTime * 1000;
                mHandler.postDelayed(attemptLockout, 1000);
            }
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

        // With no saved pattern there is nothing to check, so the guide screen is opened to create
        // one, carrying the same password_lock value as "back".
        if (!LockPatternUtils.getInstance(getApplicationContext())
                .savedPatternExists()) { // 还没有手势密码，设置手势密码

            isFirst = true;
            Intent intent = new Intent(this, GuideGesturePasswordActivity.class);
            intent.putExtra("back", password_lock);
            startActivity(intent);
            finish();
        }

    }

    @Override
    protected void onDestroy() {

        // Restores the default timeout, since the static value may have been shortened for a
        // resumed lockout.
        LockPatternUtils.FAILED_ATTEMPT_TIMEOUT_MS = 30000L;

        // Saving the destroy time and the seconds left lets the next onCreate subtract the elapsed
        // time and continue the lockout.
        AppMgr.savePreference(
                ECPreferenceSettings.APP_PASSWORD_LOCK_TIMEOUT_MS,
                System.currentTimeMillis());
        AppMgr.savePreference(
                ECPreferenceSettings.APP_PASSWORD_LOCK_FAILD_TIME,
                secondsRemaining);
        super.onDestroy();
        // Cancels any running fingerprint authentication and drops the static fingerprint
        // references shared by all instances.
        if (null != mCancellationSignal) {
            mCancellationSignal.cancel();
        }
        manager = null;
        // Removing the pending lockout before nulling the handler stops a delayed lockout from
        // running after the activity is gone.
        mHandler.removeCallbacks(attemptLockout);
        mHandler = null;
        mKeyManager = null;

        if (null != mCountdownTimer) {
            mCountdownTimer.cancel();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // When opened for a caller with an app code, back just closes the screen without
            // unlocking.
            if (!TextUtil.isEmpty(appCode)) {
                finish();
                return false;
            }

            // On the plain lock screen, back must be pressed twice within 1.5 s; the second press
            // keeps the app locked and moves to the home screen. For other password_lock values
            // the key falls through to the default handling.
            if (password_lock == 0) {

                long now = SystemClock.uptimeMillis();
                if (now - clickTime > 1500L) {
                    clickTime = SystemClock.uptimeMillis();
                    // 再按一次退出
                    ToastUtil.showMessage(getString(R.string.comm_click_again_to_exit));
                    return false;
                }

                LockPatternUtils.setLocked(true);
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);
                finish();
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    private void StartJump() { //Activity跳转

        // Changing the pattern requires the old one first, so a correct pattern leads on to the
        // create screen.
        if (password_lock == 1) {//修改密码
            Intent intent = new Intent(this, CreateGesturePasswordActivity.class);
            intent.putExtra("back", password_lock);
            intent.putExtra("password_lock_back", true);
            startActivity(intent);
            finish();
            LogUtil.i(TAG, "2修改密码");
        } else if (password_lock == 2) {//打开或关闭密码
            try {
                // Flips the lock setting and clears the saved lockout time and seconds so no old
                // lockout is resumed.
                if (ECPreferences.getSharedPreferences().getBoolean(ECPreferenceSettings.APP_PASSWORD_LOCK.getId(), (Boolean) ECPreferenceSettings.APP_PASSWORD_LOCK.getDefaultValue())) {
                    ECPreferences.savePreference(ECPreferenceSettings.APP_PASSWORD_LOCK, false, true);
                } else {
                    ECPreferences.savePreference(ECPreferenceSettings.APP_PASSWORD_LOCK, true, true);
                }
                AppMgr.savePreference(ECPreferenceSettings.APP_PASSWORD_LOCK_TIMEOUT_MS, 0L);
                AppMgr.savePreference(ECPreferenceSettings.APP_PASSWORD_LOCK_FAILD_TIME, 0);
                finish();
                LogUtil.i(TAG, "2打开或关闭密码");
            } catch (InvalidClassException e) {

                e.printStackTrace();

            }
        } else {
            // Plain unlock: clears the locked flag and, when an app code was supplied, returns it
            // with RESULT_OK so the caller can continue.
            LockPatternUtils.setLocked(false);

            if (TextUtil.isEmpty(appCode)) {
                finish();
            } else {
                Intent j = new Intent();
                j.putExtra(MINI_APP_CODE, appCode);
                setResult(Activity.RESULT_OK, j);
                finish();
            }
            LogUtil.i(TAG, "else 关闭");
        }
    }


    /*
    *  指纹识别代码
    * */

    private static KeyguardManager mKeyManager;
    /**
     * Static, so the signal and manager are shared across instances; isFingerprintAuthAvailable
     * replaces them and onDestroy clears them.
     */
    private static CancellationSignal mCancellationSignal;
    private static FingerprintManager manager;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, getString(R.string.comm_recognition_success), Toast.LENGTH_SHORT).show();
                LockPatternUtils.setLocked(false);

                finish();
            } else {
                // Each failed confirmation costs one of three tries; while tries remain, the
                // lockout countdown runs again after 2 s.
                mFailedFingerprint--;
                if (mFailedFingerprint <= 0) {
                    isFinger = false;
                    Toast.makeText(this, getString(R.string.comm_fingerprint_function_is_off), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getString(R.string.comm_recognition_failed_please_try_again), Toast.LENGTH_SHORT).show();
                    mHandler.postDelayed(attemptLockout, 2000);
                }
            }
        }
    }

    /**
     * Checks in order: API 23 or later, fingerprint permission, sensor present, secure lock
     * screen, enrolled fingerprints, with a toast for each failed hardware or setup step. It also
     * creates a fresh CancellationSignal, which startFingerPrintListener then passes to
     * authenticate.
     */
    public boolean isFingerprintAuthAvailable() {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            // 判断是否设置了屏幕锁屏密码
            mKeyManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            mCancellationSignal = new CancellationSignal();


            if (checkSelfPermission(Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                // 没有权限，不处理.
                return false;
            } else {
                manager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            }
            LogUtil.i(TAG, "有指纹权限");

            //判断是否有识别模块
            if (manager.isHardwareDetected()) {
                LogUtil.i(TAG, "有指纹模块");
            } else {
                ToastUtil.showMessage(getString(R.string.comm_no_fingerprint_recognition_module));
                return false;
            }

            //是否已开启锁屏密码
            if (mKeyManager.isKeyguardSecure()) {
                LogUtil.i(TAG, "已开启锁屏密码");
            } else {
                ToastUtil.showMessage(getString(R.string.comm_did_not_turn_on_the_lock_screen_password));
                return false;
            }

            //是否已录入了指纹
            if (manager.hasEnrolledFingerprints()) {
                LogUtil.i(TAG, "已录入指纹");
            } else {
                ToastUtil.showMessage(getString(R.string.comm_no_fingerprints));
                return false;
            }

            return true;
        } else {
            ToastUtil.showMessage(getString(R.string.tip_not_support_fingerprint_unlock));
        }
        return false;
    }

    public void startFingerPrintListener() {
            /*
             * 初始化识别参数
             * */
        if (!isFingerprintAuthAvailable()) return;

        //版本判断
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            // 没有权限，不处理.
            return;
        }

        try {
            // Authentication starts only on the plain unlock screen (password_lock 0) with the
            // preference on; any exception from the manager is caught and logged.
            boolean fingerprint_lock = ECPreferences.getSharedPreferences().getBoolean(ECPreferenceSettings.APP_FINGERPRINT_LOCK.getId(), (Boolean) ECPreferenceSettings.APP_FINGERPRINT_LOCK.getDefaultValue());

            if (password_lock == 0 && fingerprint_lock) { //终端是否需要解锁
                manager.authenticate(null, mCancellationSignal, 0, new MyCallBack(), null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The system returns no intent when no secure lock screen is set, so nothing is started in
     * that case.
     */
    public void showAuthenticationScreen() {
        // 创建系统确认凭据界面
        Intent intent = mKeyManager.createConfirmDeviceCredentialIntent(
                "finger",
                getString(R.string.comm_test_fingerprint_recognition));
        if (intent != null) {
            startActivityForResult(intent, REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Pairs with the fix in onCreate: on API 26 a translucent or floating activity ignores
        // orientation requests.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && UIUtil.isTranslucentOrFloating(this)) {
            LogUtil.d("Android 8.0 fix", "avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    private class MyCallBack extends FingerprintManager.AuthenticationCallback {

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            // Passes the system's hint, such as a partial or dirty-sensor read, straight to the
            // user.
            ToastUtil.showMessage(helpString.toString());
        }

        @SuppressLint("NewApi")
        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            //验证通过
            ToastUtil.showMessage(getString(R.string.comm_fingerprint_recognition_succeeded));
            LockPatternUtils.setLocked(false);
            // A fingerprint match ends any running lockout and resets both the in-memory and the
            // saved failure count, then returns like a correct pattern with no password_lock
            // route.
            if (null != mCountdownTimer) {
                mCountdownTimer.cancel();
            }
            secondsRemaining = 0;
            mFailedPatternAttemptsSinceLastTimeout = 0;
            AppMgr.savePreference(ECPreferenceSettings.APP_PASSWORD_LOCK_FAILD_COUNT, 0);
            if (TextUtil.isEmpty(appCode)) {
                finish();
            } else {
                Intent j = new Intent();
                j.putExtra(MINI_APP_CODE, appCode);
                setResult(Activity.RESULT_OK, j);
                finish();
            }
        }

        @Override
        public void onAuthenticationFailed() {
            //每次验证失败都会提示该方法
            ToastUtil.showMessage(R.string.comm_fingerprint_recognition_failed);
        }
    }

}
