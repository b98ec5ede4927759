// Stand-in for the vendor's IM SDK (not served): the login parameters (account, app key and token,
// password, mode) that ECDevice.login sends to the IM server.
package com.yuntongxun.ecsdk;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ECInitParams {

    /** AUTO: a quiet re-login; FORCE_LOGIN: an explicit login that takes over the account. */
    public enum LoginMode {
        AUTO, FORCE_LOGIN
    }

    /** NORMAL_AUTH: the account signs in with the app key and token (or its password). */
    public enum LoginAuthType {
        NORMAL_AUTH
    }

    private final Map<String, Object> params = new HashMap<String, Object>();

    private ECInitParams() {
    }

    public static ECInitParams createParams() {
        return new ECInitParams();
    }

    public void reset() {
        params.clear();
    }

    public void setUserid(String userId) {
        params.put("userId", userId);
    }

    public void setAppKey(String appKey) {
        params.put("appKey", appKey);
    }

    public void setToken(String token) {
        params.put("token", token);
    }

    public void setPwd(String pwd) {
        params.put("pwd", pwd);
    }

    public void setMode(LoginMode mode) {
        params.put("mode", mode);
    }

    public void setAuthType(LoginAuthType authType) {
        params.put("authType", authType);
    }

    /** Extra options: the company id of the account. */
    public void setExtOpts(String extOpts) {
        params.put("extOpts", extOpts);
    }

    /** An account and either an app key with its token or a password. */
    public boolean validate() {
        if (TextUtils.isEmpty(text("userId"))) {
            return false;
        }
        return !TextUtils.isEmpty(text("appKey")) && !TextUtils.isEmpty(text("token"))
                || !TextUtils.isEmpty(text("pwd"));
    }

    public Map<String, Object> getInitParams() {
        return params;
    }

    String text(String key) {
        Object v = params.get(key);
        return v == null ? null : v.toString();
    }
}
