package com.yuntongxun.plugin.common.presentercore;

import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;

/**
 * Base of the view interfaces a presenter talks to: V is the view itself, P its presenter.
 */
public interface IBase<V, P extends BasePresenter<V>> {

    void showPostingDialog();

    void dismissDialog();
}
