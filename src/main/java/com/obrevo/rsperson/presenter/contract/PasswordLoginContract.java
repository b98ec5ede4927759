/*
 * Pairs a view with a presenter that logs in by user id and password, passing the result back as a
 * string or signalling an error.
 */
package com.obrevo.rsperson.presenter.contract;

import com.obrevo.rsperson.presenter.BasePresenter;
import com.obrevo.rsperson.ui.BaseView;

public interface PasswordLoginContract {

    interface View extends BaseView<Presenter>{
        void onLoginIMSuccess(String jsonObject);

        void onLoginIMError();
    }

    interface Presenter extends BasePresenter{
        void loginIM(String userId,String password);
    }
}
