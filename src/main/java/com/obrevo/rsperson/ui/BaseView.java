/*
 * Declares the pair of callbacks a view implements to show and hide a loading state.
 */
package com.obrevo.rsperson.ui;

public interface BaseView<T> {
    void showLoading();

    void dismissLoading();
}
