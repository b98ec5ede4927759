/*
 * Adapts BaseFragment2 to a second set of method names: getTargetLayout forwards to
 * findTargetLayout, initViews to initView, and obtainFragmentManager to
 * getActivityFragmentManager, so subclasses implement only the new names.
 */
package com.ralnebex.redpacketui.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

/**
 * BaseFragment2 under the names the wallet's home fragment uses.
 */
public abstract class BaseLoadingFragment extends BaseFragment2 {

    protected abstract View findTargetLayout();

    protected abstract void initView(View view, Bundle savedInstanceState);

    @Override
    protected View getTargetLayout() {
        return findTargetLayout();
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        initView(rootView, savedInstanceState);
    }

    /**
     * Same lookup as getActivityFragmentManager, with the same requirement that the activity be a
     * FragmentActivity.
     */
    protected FragmentManager obtainFragmentManager(Activity activity) {
        return getActivityFragmentManager(activity);
    }
}
