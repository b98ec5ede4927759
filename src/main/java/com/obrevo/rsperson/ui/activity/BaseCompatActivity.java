/*
 * AppCompat base for screens. It runs xUtils view injection, sets a white status bar with dark
 * icons and a white navigation bar, and then calls doInitPresenter, doInit and doBusiness in that
 * order. The portrait lock for non-tablets is requested only after those hooks finish, and the
 * saved instance state is kept for them to read. getResources resets the resource configuration to
 * defaults on every call, and isFastDoubleClick uses a one-second window.
 */
package com.obrevo.rsperson.ui.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.util.DeviceUtil;

import org.xutils.x;

public abstract class BaseCompatActivity extends AppCompatActivity {


    /**
     * Assigned before init so the hooks can read the restored state; it is null on a fresh start.
     */
    protected Bundle mSavedInstanceState;

    //上一次点击时间
    private static long lastClickTime;

    private InputMethodManager mInputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSavedInstanceState = savedInstanceState;

        init();
    }

    /**
     * 初始化
     */
    private void init() {
        initX();
        initImmersionBar();
        doInitPresenter();
        doInit();
        doBusiness();
        initKeepPortrait();
    }

    private void initKeepPortrait(){
        if(!DeviceUtil.isTablet(this)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 初始化XUtils
     */
    private void initX() {
        x.view().inject(this);
    }


    /**
     * 判断是否是快速点击
     *
     * @return 快速点击时返回 false，否则返回 true
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A second click within 1000 ms returns false and leaves lastClickTime unchanged, so
        // clicks 800 ms apart give false, while clicks 1200 ms apart give true.
        if (0 < timeD && timeD < 1000) {
            return false;
        }
        lastClickTime = time;
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
        hideSoftKeyBoard();
    }

    /**
     * 初始化沉浸式
     * Init immersion bar.
     */
    protected void initImmersionBar() {
        //设置共同沉浸式样式
        try {
            // Sets the status bar to white explicitly, with dark status and navigation icons;
            // failures are only printed, so screen creation continues.
            ImmersionBar.with(this).statusBarDarkFont(true, 1.0f).navigationBarColor(R.color.white)
                    .navigationBarDarkIcon(true).statusBarColorInt(Color.parseColor("#ffffff"))
                    .statusBarDarkFont(true).init();
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * 隐藏键盘
     */
    public void hideSoftKeyBoard() {
        try {
            View view = getCurrentFocus();
            // Fetched lazily and cached until onDestroy clears it.
            if (mInputMethodManager == null) {
                mInputMethodManager = (InputMethodManager) this
                        .getSystemService(INPUT_METHOD_SERVICE);
            }
            if (view != null && mInputMethodManager != null) {
                mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        mInputMethodManager = null;
        super.onDestroy();
    }


    @Override
    public Resources getResources() {//每次都将 Resources 的配置重置为默认值
        Resources resources = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        resources.updateConfiguration(config,resources.getDisplayMetrics());
        return resources;
    }

    //实例化Presenter
    protected abstract void doInitPresenter();

    //初始化界面
    protected abstract void doInit();

    //执行业务操作
    protected abstract void doBusiness();

}
