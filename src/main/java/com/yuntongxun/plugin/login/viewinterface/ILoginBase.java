/*
 * Callback contract for login views: success with client info, failure with code and message, or a
 * list of enterprises to choose from.
 */
package com.yuntongxun.plugin.login.viewinterface;

import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.login.net.model.ClientAuthMult;

import java.util.List;

public interface ILoginBase {
    void onLoginSuccess(RXClientInfo info);
    void onLoginFailed(String errorCode, String error);
    void onLoginMultiEnterprise(List<ClientAuthMult> list);
}
