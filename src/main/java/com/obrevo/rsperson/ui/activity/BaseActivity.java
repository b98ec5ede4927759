/*
 * Base for screens. onCreate injects the annotated views through xUtils, styles the status and
 * navigation bars, locks non-tablet devices to portrait, and then calls doInitPresenter, doInit
 * and doBusiness in that order. Subclasses can therefore use injected views and a presenter in
 * doInit. finish also hides the soft keyboard.
 */
package com.obrevo.rsperson.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.util.DeviceUtil;

import org.xutils.x;

public abstract class BaseActivity extends FragmentActivity {
    //上一次点击时间
    private static long lastClickTime;

    private InputMethodManager mInputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Injection must come first, because @ViewInject fields stay null until it runs and the
        // subclass hooks use them.
        initX();
        initImmersionBar();
        //非平板时将界面方向固定为竖屏
        initKeepPortrait();
        doInitPresenter();
        doInit();
        doBusiness();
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
        // A second click within 400 ms returns false without moving lastClickTime, so clicks at
        // 1000 and 1300 ms give true and then false; a zero or negative gap is accepted.
        if (0 < timeD && timeD < 400) {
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
            ImmersionBar.with(this).statusBarDarkFont(true, 1.0f).navigationBarColor(R.color.white)
                    .navigationBarDarkIcon(true)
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
            // The input method manager is fetched lazily and cached until onDestroy clears it; any
            // exception while hiding is only printed.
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

    //实例化Presenter
    protected abstract void doInitPresenter();

    //初始化界面
    protected abstract void doInit();

    //执行业务操作
    protected abstract void doBusiness();

}
