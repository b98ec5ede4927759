/*
 * Runs login or sign-up for an ILoginView in up to two network steps. When a server address is
 * given and a refetch is requested, it first loads the environment config and stores the first app
 * server address in preferences. It then rebuilds the base address through RXConfig and calls
 * itself with no address, so the second pass goes straight to client authentication. The
 * authentication reply body is handed as a string to LoginModel together with the view. Transport
 * and empty-body failures are reported to the view here. Each view call checks mView for null
 * first.
 */
package com.yuntongxun.plugin.login.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.common.LoginCheckUtils;
import com.yuntongxun.plugin.login.model.LoginModel;
import com.yuntongxun.plugin.login.net.UserRequestUtils;
import com.yuntongxun.plugin.login.net.model.GetEnvironmentConfigResp;
import com.yuntongxun.plugin.login.viewinterface.ILoginView;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <p/>
 * 登陆 或者 账号注册 请求模块Presenter 处理类
 */
public class LoginPresenter extends BasePresenter<ILoginView> {

    private static final String TAG = ".LoginPresenter";

    // 登陆逻辑处理类
    private LoginModel mLoginModel;

    public LoginPresenter() {
        super();
        mLoginModel = new LoginModel();
    }

    public void login(final String compid, String serverip, boolean reget,
                      final LoginCheckUtils.PurposeType purposeType,
                      final String account,
                      final String pwd,
                      final String vcodeKey,
                      final String vcode) {

        LogUtil.d(TAG, "[login] licenseKey:" + serverip + ",checkLicenseKey:" + reget);
        // The config step needs both a non-empty serverip and reget set to true; otherwise
        // authentication starts right away.
        if (!TextUtils.isEmpty(serverip) && reget) {
            UserRequestUtils.getEnvironmentConfig(serverip, new SimpleCallBack<GetEnvironmentConfigResp>() {
                @Override
                public void onGetResult(ResponseHead head, GetEnvironmentConfigResp getEnvironmentConfigResp) {
                    // Only status "000000" counts as success. Any other code and message go to
                    // onEnvironmentConfigFailed, and login stops there.
                    if ("000000".equals(head.getStatusCode())) {
                        // Expects at least one app server in the reply and keeps only the first.
                        // apply() updates the in-memory preferences at once, so the
                        // RXConfig.initBaseIp() call that follows can read the new address.
                        AppMgr.getSharePreferenceEditor().putString(ECPreferenceSettings.SETTINGS_SERVERIP.getId(),
                                getEnvironmentConfigResp.getAppServer().get(0)).apply();

                        RXConfig.initBaseIp();
                        if (null != mView) {
                            mView.onEnvironmentConfigSuccess();
                        }
                        // Passing null and false forces the else branch, so this self-call happens
                        // exactly once.
                        login(compid, null, false, purposeType, account, pwd, vcodeKey, vcode);

                    } else {
                        if (null != mView) {
                            mView.onEnvironmentConfigFailed(head.getStatusCode(), head.getStatusMsg());
                        }
                    }
                }

                @Override
                protected void onFail(Throwable t) {
                    super.onFail(t);
                    if (null != mView) {
                        // Transport failures use code "-1" with the generic server error text,
                        // which keeps them apart from codes the server reports.
                        mView.onEnvironmentConfigFailed("-1", RongXinApplicationContext.getContext().getString(R.string.errormsg_server));
                    }
                }
            });
        } else {
            UserRequestUtils.doClientAuth(compid, account, purposeType, vcodeKey, vcode, null, pwd, new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    // A null response returns without any view callback.
                    if (response == null) return;
                    JSONObject body = response.body();
                    if (body != null) {
                        mLoginModel.handerClientAuthResult(account, body.toString(), mView, purposeType);
                    } else {
                        if (mView != null) {
                            // The code "-2" is used both here and in onFailure below.
                            mView.onLoginFailed("-2", "client account exception");
                        }
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    // A transport failure shows a toast in addition to the view callback.
                    ToastUtil.showMessage(RongXinApplicationContext.getContext().getString(R.string.errormsg_server));
                    if (mView != null) {
                        mView.onLoginFailed("-2", "client account exception");
                    }
                }
            });
        }
    }

    public void doLauncherAction(Context context) {
        // Passes the context straight to the model.
        mLoginModel.doLauncherAction(context);
    }

}
