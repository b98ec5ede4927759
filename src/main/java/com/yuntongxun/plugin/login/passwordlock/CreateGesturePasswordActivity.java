/*
 * Lets the user draw a new gesture password twice and saves it once both drawings match.
 * LockPatternView reports each finished drawing to onPattern, which steps through a small state
 * held in mFirstPattern: a short drawing is rejected, the first valid one is kept, and the second
 * is compared with it. The reset button clears the kept drawing so the next one starts over.
 * Delayed clears are posted on the view and removed whenever a drawing starts or is cleared. On a
 * match the pattern is stored through LockPatternUtils before the activity returns RESULT_OK.
 */
package com.yuntongxun.plugin.login.passwordlock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.bar.StatusBarCompat;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.passwordlock.view.LockPatternUtils;
import com.yuntongxun.plugin.login.passwordlock.view.LockPatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets a new gesture password: drawn once (at least 4 dots), then again to confirm. Extra "back"
 * is the mode of the unlock screen: 2 = the lock is being switched on, so it is turned on here;
 * 1 = change of the password; 0 = first set while unlocking.
 */
public class CreateGesturePasswordActivity extends Activity {

    private static final int MIN_CELLS = 4;

    private LockPatternView mLockPatternView;
    private TextView mHeadTextView;
    /**
     * Null until the first valid drawing, and set back to null by the reset button; it decides
     * whether a drawing is the first or the confirmation.
     */
    private List<LockPatternView.Cell> mFirstPattern;
    private int mMode;

    /**
     * Posted with a delay after each drawing, so the result stays visible for 500 or 1000 ms
     * before the grid empties.
     */
    private final Runnable mClearPatternRunnable = new Runnable() {
        public void run() {
            mLockPatternView.clearPattern();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesturepassword_create);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.gesture_background));
        mMode = getIntent().getIntExtra("back", 0);
        mHeadTextView = (TextView) findViewById(R.id.gesturepwd_create_text);
        mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
        mLockPatternView.setTactileFeedbackEnabled(true);
        mLockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                // Removes a pending clear so it cannot wipe the drawing the user has just begun.
                mLockPatternView.removeCallbacks(mClearPatternRunnable);
            }

            @Override
            public void onPatternCleared() {
                mLockPatternView.removeCallbacks(mClearPatternRunnable);
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                onPattern(pattern);
            }
        });
        findViewById(R.id.gesturepwd_create_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirstPattern = null;
                mLockPatternView.clearPattern();
                mHeadTextView.setText(R.string.ytx_gesture_create_draw);
            }
        });
        mHeadTextView.setText(R.string.ytx_gesture_create_draw);
    }

    private void onPattern(List<LockPatternView.Cell> pattern) {
        // A drawing of fewer than 4 cells, for example 3, is shown as wrong and does not count as
        // the first drawing.
        if (pattern.size() < MIN_CELLS) {
            mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            mHeadTextView.setText(R.string.ytx_gesture_create_too_short);
            mLockPatternView.postDelayed(mClearPatternRunnable, 1000);
            return;
        }
        if (mFirstPattern == null) {
            // Kept as a copy, so later changes to the passed list cannot alter the saved first
            // drawing.
            mFirstPattern = new ArrayList<>(pattern);
            mHeadTextView.setText(R.string.ytx_gesture_create_confirm);
            mLockPatternView.postDelayed(mClearPatternRunnable, 500);
            return;
        }
        // Two drawings match only if they visit the same cells in the same order. Cell does not
        // override equals, but every cell comes from Cell.of's shared table, so identity
        // comparison matches same positions.
        if (!mFirstPattern.equals(pattern)) {
            mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            mHeadTextView.setText(R.string.ytx_gesture_create_mismatch);
            mLockPatternView.postDelayed(mClearPatternRunnable, 1000);
            return;
        }
        LockPatternUtils.getInstance(getApplicationContext()).saveLockPattern(pattern);
        // Only mode 2 switches the lock preference on; modes 0 and 1 leave it as it was.
        if (mMode == 2) {
            AppMgr.savePreference(ECPreferenceSettings.APP_PASSWORD_LOCK, true);
        }
        // A newly set password starts with a failed attempt count of zero.
        AppMgr.savePreference(ECPreferenceSettings.APP_PASSWORD_LOCK_FAILD_COUNT, 0);
        // Marks the app unlocked, so isLocked reports false until something calls setLocked(true)
        // again.
        LockPatternUtils.setLocked(false);
        setResult(RESULT_OK);
        finish();
    }
}
