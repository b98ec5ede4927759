/*
 * Shows a full-screen, swipeable introduction gallery and closes when the user skips it. onCreate
 * clears the first-use preference and reads whether the launching intent flagged a new user. It
 * then wires a CCPGallery fed by a PageControlAdapter. Selection events keep the RXPageControlView
 * indicator on the current page and hide the skip button on the last page, and tapping a page
 * moves to the next one. Skipping sends a broadcast first when the user is new, then finishes. On
 * API 26, translucent or floating windows get special orientation handling in both onCreate and
 * setRequestedOrientation.
 */
package com.yuntongxun.plugin.login.pcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.UIUtil;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.LanguageSettingUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.gallery.widget.RXPageControlView;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.baseview.CCPGallery;
import com.yuntongxun.plugin.login.baseview.PageControlAdapter;

import java.util.Locale;

public class WhatsNewActivity extends Activity {
    private static final String TAG = WhatsNewActivity.class.getSimpleName();

    /**
     * Intent extra key read in onCreate; if the extra is missing, the user counts as an existing
     * one.
     */
    public static final String EXTRA_NEW_USER = "new_user";

    /**
     * Whether the intent marked the user as new; a new user triggers the first-user broadcast on skip
     */
    public boolean mNewUser;

    private PageControlAdapter mControlAdapter;
    private DisplayMetrics mDisplayMetrics;
    private CCPGallery mGallery;
    private RXPageControlView mPageControlView;
    private Button mBtnSkip;
    public View mRootView;

    private final AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Simulates a right D-pad press, so a tap on any page moves the gallery forward by one
            // page, the same as a swipe.
            mGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        }
    };

    private final View.OnClickListener mSkipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mNewUser) {
                RongXinApplicationContext.sendBroadcast("com.egfbank.imhengxin_action_firstuser");
            }
            finish();
        }
    };

    private final AdapterView.OnItemSelectedListener mItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // A position at or past the adapter count has no indicator dot, so the indicator is
            // hidden instead of scrolled.
            if (position < mControlAdapter.getCount()) {
                mPageControlView.scrollToIndex(position);
                // Example: with 4 pages the skip button is hidden at position 3 and shown again at
                // positions 0 to 2, so swiping back brings it back.
                if (position == mControlAdapter.getCount() - 1) {
                    mBtnSkip.setVisibility(View.GONE);
                } else {
                    mBtnSkip.setVisibility(View.VISIBLE);
                }
            } else {
                mPageControlView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate, so the orientation handling for translucent or floating
        // windows on API 26 is done before the base activity setup. The returned flag is only
        // logged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && UIUtil.isTranslucentOrFloating(this)) {
            boolean result = UIUtil.fixOrientation(this);
            LogUtil.d("Android 8.0 fix", "onCreate fixOrientation when Oreo, result = " + result);
        }
        super.onCreate(savedInstanceState);

        // The first-use flag is cleared as soon as the screen is created, before the user has
        // paged through or skipped.
        AppMgr.savePreference(ECPreferenceSettings.SETTINGS_FIRST_USE, false);

        // Android requires window features to be requested before setContentView, which is why
        // both of these calls come before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // On this platform the language setting is forced to English, which matches the English
        // skip label set at the end of onCreate.
        if (RXConfig.isChicTalkPlatform()) {
            LanguageSettingUtil.saveLanguageSetting(this, Locale.ENGLISH);
        }

        final Intent intent = getIntent();
        mNewUser = intent.getBooleanExtra(EXTRA_NEW_USER, false);
        if (mNewUser) {
            LogUtil.d(TAG, "find a new user");
        } else {
            LogUtil.d(TAG, "find an old user");
        }
        LogUtil.d(TAG, "tester setContentView  WhatsNewActivity");
        setContentView(R.layout.activity_whats_new);
        mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        mPageControlView = (RXPageControlView) findViewById(R.id.ytx_page_control);
        mBtnSkip = (Button) findViewById(R.id.ytx_whats_skip_id);
        mBtnSkip.setOnClickListener(mSkipClickListener);
        mGallery = (CCPGallery) findViewById(R.id.what_news_gallery);
        mControlAdapter = new PageControlAdapter(this);
        mGallery.setAdapter(mControlAdapter);
        mGallery.setFadingEdgeLength(0);
        // A spacing of -1 makes neighbouring pages overlap by one pixel, so no gap line shows
        // between them.
        mGallery.setSpacing(-1);
        mGallery.setFocusable(true);
        mGallery.setFocusableInTouchMode(true);
        mGallery.setOnItemClickListener(mItemClickListener);
        mGallery.setOnItemSelectedListener(mItemSelectedListener);
        if (RXConfig.isChicTalkPlatform()) {
            mBtnSkip.setText("Skip");
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Android 8.0 throws when a translucent or floating activity asks for a fixed orientation.
        // On that release the request is dropped and the current orientation stays.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && UIUtil.isTranslucentOrFloating(this)) {
            LogUtil.d("Android 8.0 fix", "avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

}
