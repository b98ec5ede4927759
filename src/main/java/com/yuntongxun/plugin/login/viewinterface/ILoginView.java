/*
 * Login view callbacks on top of the base ones: verification-code results, showing the user's
 * login image, and environment configuration outcomes.
 */
package com.yuntongxun.plugin.login.viewinterface;

import com.yuntongxun.plugin.login.dao.bean.RXVoipUserInfo;

public interface ILoginView extends ILoginBase{
    void getVerifyCodeSuccess();
    void getVerifyCodeFailed(String code, String error);
    void showLoginImage(RXVoipUserInfo info);
    void onEnvironmentConfigSuccess();
    void onEnvironmentConfigFailed(String code, String error);
}
