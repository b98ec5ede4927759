/*
 * Lets the user choose an app font scale from a labeled seek bar. Its steps come from two parallel
 * string arrays, one of labels and one of numeric scale values. The stored scale is mapped to the
 * nearest step at start, and both the seek bar and the smaller and larger buttons move one step at
 * a time. Each settled change is committed: the scale is saved, applied to the resources and
 * pushed to three preview message views. Finishing reopens a launcher activity with a flag saying
 * whether a commit happened.
 */
package com.yuntongxun.plugin.login.pcenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.SeekBar;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.baseview.ConversationMessageView;
import com.yuntongxun.plugin.login.baseview.LabeledSeekBar;

public class SettingFontSizeActivity extends ECSuperActivity {

    private static final String TAG = LogUtil.getLogUtilsTag(SettingFontSizeActivity.class);
    /**
     * Step last shown; commit saves the scale at this index.
     */
    protected int mCurrentIndex;
    protected String[] mEntries;
    protected int mInitialIndex;
    private LabeledSeekBar mSeekBar;
    private View mSmaller;
    private View mLarger;
    /**
     * Numeric scales parsed from the second array and indexed like mEntries.
     */
    private float[] mValues;
    /**
     * Set by the first commit and never cleared, even if the user moves back to the original step.
     */
    private boolean mChangedFontSize = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.str_font_size_title);

        Resources res = getResources();
        mEntries = res.getStringArray(R.array.entries_font_size);
        String[] strEntryValues = res.getStringArray(R.array.entryvalues_font_size);
        mValues = new float[strEntryValues.length];

        for (int i = 0; i < strEntryValues.length; ++i) {
            mValues[i] = Float.parseFloat(strEntryValues[i]);
        }
        // Falls back to 1.0 when no scale is stored, then snaps to the nearest listed value.
        mInitialIndex = fontSizeValueToIndex(
                ECPreferences.getSharedPreferences()
                        .getFloat(ECPreferenceSettings.APP_FONT_SIZE.getId(), 1.0F), strEntryValues);

        // Keeps the maximum at least 1 so a single-entry bar still has a valid range; that bar is
        // disabled below.
        int max = Math.max(1, mEntries.length - 1);
        mSeekBar = (LabeledSeekBar) findViewById(R.id.seek_bar);
        mSeekBar.setLabels(mEntries);
        mSeekBar.setMax(max);

        mSmaller = findViewById(R.id.smaller);
        mSmaller.setOnClickListener(button -> {
            int index = mSeekBar.getProgress();
            if (index > 0) {
                // The animated setProgress overload exists only from API 24.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mSeekBar.setProgress(index - 1, true);
                } else {
                    mSeekBar.setProgress(index - 1);
                }
            }
        });
        mLarger = findViewById(R.id.larger);
        mLarger.setOnClickListener(button -> {
            int index = mSeekBar.getProgress();
            if (index < mSeekBar.getMax()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mSeekBar.setProgress(index + 1, true);
                } else {
                    mSeekBar.setProgress(index + 1);
                }
            }
        });
        if (mEntries.length == 1) {
            mSeekBar.setEnabled(false);
        }
        // Sets mCurrentIndex before onStart applies it to the bar.
        setPreviewLayer(mInitialIndex);
    }

    @Override
    protected boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The progress is restored before the listener is attached, so showing the initial step
        // saves nothing.
        mSeekBar.setProgress(mCurrentIndex);
        mSeekBar.setOnSeekBarChangeListener(new onPreviewSeekBarChangeListener());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detached so that progress changes while stopped commit nothing.
        mSeekBar.setOnSeekBarChangeListener(null);
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // The launcher is brought back with clear-top and told whether the font size was
        // committed.
        intent.setClassName(this, "com.yuntongxun.rongxin.lite.ui.LauncherUI");
        intent.putExtra("changedFontSize", mChangedFontSize);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        super.finish();
    }

    private class onPreviewSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        private boolean mSeekByTouch;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            setPreviewLayer(progress);
            // During a drag only the preview moves, and releasing commits once; button taps and
            // other programmatic changes commit immediately.
            if (!mSeekByTouch) {
                commit();
            }
        }

        public void onStartTrackingTouch(SeekBar seek) {
            mSeekByTouch = true;
        }

        public void onStopTrackingTouch(SeekBar seek) {
            commit();
            mSeekByTouch = false;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_activity_toggle_font_size;
    }

    private void setPreviewLayer(int progress) {
        mSmaller.setEnabled(progress > 0);
        mLarger.setEnabled(progress < mEntries.length - 1);
        mCurrentIndex = progress;
    }

    public void commit() {
        mChangedFontSize = true;
        AppMgr.savePreference(ECPreferenceSettings.APP_FONT_SIZE, mValues[mCurrentIndex]);
        // Reads the scale back from preferences instead of using mValues directly.
        applyFontSize(this);
        ((ConversationMessageView) findViewById(R.id.message_view1)).updateFontSize();
        ((ConversationMessageView) findViewById(R.id.message_view2)).updateFontSize();
        ((ConversationMessageView) findViewById(R.id.message_view4)).updateFontSize();
    }

    /**
     * Returns the step nearest to value by comparing it with the midpoint between neighbours; it
     * expects a non-empty array in ascending order. E.g. with 1.0, 1.2, 1.4 and value 1.15: the
     * first midpoint is 1.1 and 1.15 is not below it, the next is 1.3 and 1.15 is below it, so 1
     * is returned. Values at or past the last midpoint return the last index.
     */
    public static int fontSizeValueToIndex(float value, String[] indexedValues) {
        float lastValue = Float.parseFloat(indexedValues[0]);
        for (int i = 1; i < indexedValues.length; i++) {
            float thisValue = Float.parseFloat(indexedValues[i]);
            if (value < (lastValue + (thisValue - lastValue) * .5f)) {
                return i - 1;
            }
            lastValue = thisValue;
        }
        return indexedValues.length - 1;
    }

    /**
     * Writes the stored scale, or 1.0 if none is stored, into the configuration and pushes it to
     * the resources of both the activity and its base context, so either lookup gives the new
     * scale.
     */
    public static void applyFontSize(Activity activity) {
        Configuration config = activity.getResources().getConfiguration();
        config.fontScale = ECPreferences.getSharedPreferences().getFloat(ECPreferenceSettings.APP_FONT_SIZE.getId(), 1.0F);
        LogUtil.e(TAG, "applyFontSize fontScale:" + config.fontScale);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
        activity.getBaseContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());
    }
}
