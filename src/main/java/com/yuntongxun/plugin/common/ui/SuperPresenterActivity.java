package com.yuntongxun.plugin.common.ui;

import android.os.Bundle;

import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;

/**
 * A plug-in screen with a presenter: getPresenter() is called once on creation, the screen is
 * attached to it as its view (V) and detached when it is destroyed.
 */
public abstract class SuperPresenterActivity<V, P extends BasePresenter<V>> extends ECSuperActivity {

    protected P mPresenter;

    public abstract P getPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = getPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
