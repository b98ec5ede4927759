package com.yuntongxun.plugin.common.ui;

import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;

/**
 * A fragment shown as a tab page: told when its tab is clicked again and when the tab UI is
 * released.
 */
public abstract class UITabFragment<V, P extends BasePresenter<V>> extends CCPFragment<V, P> {

    /** The tab of this page was clicked while the page is shown. */
    public abstract void onTabFragmentClick();

    /** The tab UI goes away: release what the page holds. */
    public abstract void onReleaseTabUI();
}
