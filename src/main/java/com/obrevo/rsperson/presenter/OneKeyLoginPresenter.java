/*
 * Presenter that passes one-key login and account login requests from its view to two models and
 * reports each outcome back to the same view. Each method gives its model an anonymous OnCallBack
 * that forwards a success result unchanged and turns any error into a no-argument error call on
 * the view, dropping the error object.
 */
package com.obrevo.rsperson.presenter;

import com.obrevo.rsperson.callBack.OnCallBack;
import com.obrevo.rsperson.data.NewHomeModel;
import com.obrevo.rsperson.data.OneKeyLoginModel;
import com.obrevo.rsperson.entity.LoginEntity;
import com.obrevo.rsperson.presenter.contract.OneKeyLoginContract;

public class OneKeyLoginPresenter implements OneKeyLoginContract.Presenter{

    private OneKeyLoginContract.View mOneKeyLoginView;
    private OneKeyLoginModel mOneKeyLoginModel;
    private NewHomeModel mNewHomeModel;

    public OneKeyLoginPresenter(OneKeyLoginContract.View oneKeyLoginView){
        mOneKeyLoginView = oneKeyLoginView;
        mOneKeyLoginModel = new OneKeyLoginModel();
        mNewHomeModel = new NewHomeModel();
    }

    @Override
    public void oneKeyLogin(String result) {
        // The callback goes first and the received result string last, matching the model method's
        // parameter order.
        mOneKeyLoginModel.oneKeyLogin(new OnCallBack<LoginEntity>() {
            @Override
            public void onSuccess(LoginEntity loginEntity) {
                mOneKeyLoginView.OneKeyLoginResult(loginEntity);
            }

            @Override
            public void onError(Object o) {
                mOneKeyLoginView.onOneKeyLoginError();
            }
        }, result);
    }

    @Override
    public void loginRl(String uid, String pwd) {
        // Account login goes through the home model rather than the one-key model, with uid and
        // pwd passed after the callback in that order.
        mNewHomeModel.loginRLByAccount(new OnCallBack<String>() {
            @Override
            public void onSuccess(String loginPluginEntity) {
                mOneKeyLoginView.onLoginRlSuccess(loginPluginEntity);
            }

            @Override
            public void onError(Object o) {
                mOneKeyLoginView.onLoginRlError();

            }
        }, uid, pwd);
    }
}
