package com.yuntongxun.plugin.common.presentercore.presenter;

/**
 * Base of the presenters: holds the view (an activity or fragment) while it is attached.
 */
public abstract class BasePresenter<V> {

    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    public V getView() {
        return mView;
    }
}
