/*
 * Presenter that signs a user in by account and password through the plugin's client
 * authentication call and reports success or failure to its view. It has no model of its own and
 * handles an untyped Retrofit Callback directly.
 */
package com.obrevo.rsperson.presenter;

import com.obrevo.rsperson.presenter.contract.PasswordLoginContract;
import com.obrevo.rsperson.util.LogUtil;
import com.yuntongxun.plugin.login.common.LoginCheckUtils;
import com.yuntongxun.plugin.login.net.UserRequestUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PasswordLoginPresenter implements PasswordLoginContract.Presenter {

    private PasswordLoginContract.View mPasswordLoginView;

    public PasswordLoginPresenter(PasswordLoginContract.View passwordLoginView){
        mPasswordLoginView = passwordLoginView;
    }

    @Override
    public void loginIM(String account, String password) {
        // The account goes in the second slot and the password in the seventh, with the purpose
        // set to Account. The other slots are passed as an empty string or null.
        UserRequestUtils.doClientAuth("", account, LoginCheckUtils.PurposeType.Account, null,
                null, null, password, new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable throwable) {
                        mPasswordLoginView.onLoginIMError();
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        LogUtil.e(response.toString());
                        // A response counts as success only when it has a body. The body's
                        // toString text is what the view receives, so the view gets a string
                        // rather than a typed object.
                        if (response != null && response.body() != null) {
                            mPasswordLoginView.onLoginIMSuccess(response.body().toString());
                        } else {
                            mPasswordLoginView.onLoginIMError();
                        }
                    }
                });
    }
}
