/*
 * Offers two logins: a token login answered with a LoginEntity, and a login by user id and device
 * id answered with a string.
 */
package com.obrevo.rsperson.presenter.contract;

import com.obrevo.rsperson.entity.LoginEntity;
import com.obrevo.rsperson.presenter.BasePresenter;
import com.obrevo.rsperson.ui.BaseView;

public interface OneKeyLoginContract {
    interface View extends BaseView{
        /**
         * The token login reports failure through onOneKeyLoginError, loginRl through
         * onLoginRlError.
         */
        void OneKeyLoginResult(LoginEntity loginEntity);

        void onOneKeyLoginError();

        /**
         * The user-id login hands its result over as a plain string, which the view must interpret
         * itself.
         */
        void onLoginRlSuccess(String result);

        void onLoginRlError();
    }

    interface Presenter extends BasePresenter{
        void oneKeyLogin(String token);

        void loginRl(String userId,String deviceId);
    }
}
