/*
 * Covers SMS login: the presenter fetches a picture code, sends a login code using the phone
 * number, picture code and picture key, logs in with the phone and SMS code, and logs in by user
 * id and device id.
 */
package com.obrevo.rsperson.presenter.contract;

import com.obrevo.rsperson.entity.CodeEntity;
import com.obrevo.rsperson.entity.LoginEntity;
import com.obrevo.rsperson.entity.PicCodeEntity;
import com.obrevo.rsperson.presenter.BasePresenter;
import com.obrevo.rsperson.ui.BaseView;

public interface QuickLoginContract {
    interface View extends BaseView<Presenter>{
        void onGetPicCodeResult(PicCodeEntity picCodeEntity);

        /**
         * The picture-code and send-code results have no error callbacks; only the two logins
         * report failure.
         */
        void onSendLoginCodeResult(CodeEntity codeEntity);

        void onLoginResult(LoginEntity result);

        void onLoginError();

        void onLoginRlSuccess(String result);

        void onLoginRlError();
    }

    interface Presenter extends BasePresenter{
        void getPicCode();

        void sendLoginCode(String phoneNumber,String picCode,String picKey);

        void quickLogin(String phoneNumber,String sms_code);

        void loginRl(String userId,String deviceId);
    }
}
