/*
 * Runs the same two-step login flow as LoginPresenter. Here a licence key and a check flag drive
 * the first step, and LoginModelOfConfPlugin handles the auth reply. If the key is non-empty and
 * the check is requested, it fetches the environment config, saves the first app server as the
 * server address, rebuilds RXConfig's base address, tells the view, and re-enters login with no
 * key to authenticate. Otherwise doClientAuth runs at once, and its JSON body goes to the model as
 * a string. Failures reach the view through onEnvironmentConfigFailed or onLoginFailed, each
 * guarded by a null check on mView.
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
import com.yuntongxun.plugin.login.model.LoginModelOfConfPlugin;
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
public class LoginPresenterOfConfPlugin extends BasePresenter<ILoginView> {

    private static final String TAG = ".LoginPresenter";

    // 登陆逻辑处理类
    private LoginModelOfConfPlugin mLoginModel;

    public LoginPresenterOfConfPlugin() {
        super();
        mLoginModel = new LoginModelOfConfPlugin();
    }

    public void login(final String compid, String licenseKey, boolean checkLicenseKey,
                      final LoginCheckUtils.PurposeType purposeType,
                      final String account,
                      final String pwd,
                      final String vcodeKey,
                      final String vcode) {

        LogUtil.d(TAG, "[login] licenseKey:" + licenseKey + ",checkLicenseKey:" + checkLicenseKey);
        // A null or empty licenseKey, or checkLicenseKey set to false, skips the config step.
        if (!TextUtils.isEmpty(licenseKey) && checkLicenseKey) {
            UserRequestUtils.getEnvironmentConfig(licenseKey, new SimpleCallBack<GetEnvironmentConfigResp>() {
                @Override
                public void onGetResult(ResponseHead head, GetEnvironmentConfigResp getEnvironmentConfigResp) {
                    // Any status other than "000000" passes the server's code and message to the
                    // view and ends the attempt without authenticating.
                    if ("000000".equals(head.getStatusCode())) {
                        // Only index 0 of the app server list is used, so the reply must hold at
                        // least one entry. apply() makes the value readable in memory before
                        // initBaseIp runs.
                        AppMgr.getSharePreferenceEditor().putString(ECPreferenceSettings.SETTINGS_SERVERIP.getId(), getEnvironmentConfigResp.getAppServer().get(0)).apply();

                        RXConfig.initBaseIp();
                        if (null != mView) {
                            mView.onEnvironmentConfigSuccess();
                        }
                        // The second call has a null key and a false flag, so it always takes the
                        // authentication branch and cannot recurse again.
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
                        // "-1" marks a config request that failed at the transport level rather
                        // than with a server status.
                        mView.onEnvironmentConfigFailed("-1", RongXinApplicationContext.getContext().getString(R.string.errormsg_server));
                    }
                }
            });
        } else {
            UserRequestUtils.doClientAuth(compid, account, purposeType, vcodeKey, vcode, null, pwd, new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    // No view callback is made when the response itself is null.
                    if (response == null) return;
                    JSONObject body = response.body();
                    if (body != null) {
                        // The model gets the account, the purpose type and the raw body text, and
                        // it is given mView so it can report the outcome.
                        mLoginModel.handerClientAuthResult(account, body.toString(), mView, purposeType);
                    } else {
                        if (mView != null) {
                            mView.onLoginFailed("-2", "client account exception");
                        }
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    // Shows a toast as well as the view callback; the "-2" code is shared with the
                    // empty-body case above.
                    ToastUtil.showMessage(RongXinApplicationContext.getContext().getString(R.string.errormsg_server));
                    if (mView != null) {
                        mView.onLoginFailed("-2", "client account exception");
                    }
                }
            });
        }
    }

    public void doLauncherAction(Context context) {
        // Passes the context straight to the conf-plugin model.
        mLoginModel.doLauncherAction(context);
    }

}
