/*
 * Base for the app's fragments: it injects views with xUtils, then after the activity is created
 * calls doInitPresenter, doInit and doBusiness in that order, so subclasses can rely on injected
 * views inside doInit. It also offers two status-bar setups and a static click throttle, whose
 * last-click time is shared by every fragment and by both check methods.
 */
package com.obrevo.rsperson.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.obrevo.rsperson.R;

import org.xutils.x;

/**
 * Fragment 基类
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Set when onCreateView injects, so doInject only injects again for a subclass that replaced
     * onCreateView without calling this one.
     */
    private boolean injected = false;

    /**
     * 快速点击间隔
     */
    private static final int FAST_DOUBLE_CLICK_TIME = 1200;
    /**
     * Static, so a click accepted in one fragment also throttles clicks in any other fragment for
     * the next 1200 ms; it starts at 0, so the first call passes.
     */
    private static long lastClickTime;
    private static final int FAST_INTERFACE_CLICK_TIME = 1200;

    protected Bundle mSavedInstanceState;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        injected = true;
        return x.view().inject(this, inflater, container);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.mSavedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        doInitPresenter();
        doInit();
        doBusiness();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        doInject();
    }

    protected abstract void doInitPresenter();

    protected abstract void doInit();

    protected abstract void doBusiness();

    protected void initImmersionBar() {
        try {
            ImmersionBar.with(this).statusBarDarkFont(true, 0.2f)
                    .navigationBarColor(R.color.white)
                    .statusBarDarkFont(true)
                    .init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initImmersionWithBar(){
        try {

            ImmersionBar.with(this).statusBarDarkFont(true, 0.2f)
                    .fitsSystemWindows(true)
                    .navigationBarColor(R.color.white)
                    .statusBarDarkFont(true)
                    .init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onCreateView 未注入时在此注入视图
     */
    private void doInject() {
        if (!injected) {
            x.view().inject(this, this.getView());
        }
    }

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Returns true and records the time when a click is allowed. Example: with a click
        // accepted at 1000 ms, a call at 1800 ms (gap 800) returns false without updating the
        // time, and a call at 2300 ms (gap 1300) returns true; a gap of 0 or a negative gap also
        // returns true.
        if (0 < timeD && timeD < FAST_DOUBLE_CLICK_TIME) {
            return false;
        }
        lastClickTime = time;
        return true;
    }

    /**
     * Interface click
     *
     * @return boolean
     */
    public static boolean isInterfaceDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < FAST_INTERFACE_CLICK_TIME) {
            return false;
        }
        lastClickTime = time;
        return true;
    }
}
