/*
 * Pairs a view with a presenter that requests app authorization by app id and an int type,
 * answered with an AppAuthEntity or through an error callback with no arguments.
 */
package com.obrevo.rsperson.presenter.contract;

import com.obrevo.rsperson.entity.AppAuthEntity;
import com.obrevo.rsperson.presenter.BasePresenter;
import com.obrevo.rsperson.ui.BaseView;

public interface MineContract {
    interface View extends BaseView<MineContract.Presenter> {
        void onSuccessGetAppAuth(AppAuthEntity appAuthEntity);

        void onErrorGetAppAuth();
    }

    interface Presenter extends BasePresenter {
        void getAppAuth(String appId, int type);
    }
}
