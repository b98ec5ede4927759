/*
 * Couples a view with a presenter whose single request, taking no arguments, fetches version info
 * as the update library's ResultEntity or reports an error.
 */
package com.obrevo.rsperson.presenter.contract;

import com.obrevo.rsperson.presenter.BasePresenter;
import com.obrevo.rsperson.ui.BaseView;
import com.obrevo.updatelibrary.entity.ResultEntity;

public interface MyContract {
    interface View extends BaseView<Presenter>{
        void onGetVersionInfo(ResultEntity result);
        void onGetVersionError();
    }

    interface Presenter extends BasePresenter{
        void getVersionInfo();
    }
}
