/*
 * Activity that logs in on an external app's request. onCreate accepts only the ACTION_OAUTH
 * intent, reads userName, password and packageName from its URI query, checks them in that order
 * and asks LoginPresenter to log in. Any failed check shows a dialog whose OK button closes the
 * activity. On success it broadcasts a contacts download request inside this app and runs the
 * launcher action. The download result broadcast then shows a toast and closes the page.
 */
package com.yuntongxun.plugin.login.account;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.yuntongxun.plugin.common.CASIntent;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.login.dao.bean.RXVoipUserInfo;
import com.yuntongxun.plugin.login.common.LoginCheckUtils;
import com.yuntongxun.plugin.login.net.model.ClientAuthMult;
import com.yuntongxun.plugin.login.presenter.LoginPresenter;
import com.yuntongxun.plugin.login.viewinterface.ILoginView;

import java.util.List;

/**
 * 自动登录页面
 */

public class AutoLoginActivity extends SuperPresenterActivity<ILoginView, LoginPresenter> implements ILoginView {

    private Dialog mPdialog = null;
    private RXAlertDialog mAlertDialog = null;
    private String username;
    private String password;
    private String packageName;

    /**
     * The dialog is built on first use, kept in mAlertDialog and shown again on later calls. Its
     * OK button always finishes the activity.
     */
    private void showDialog(String message) {
        if (mAlertDialog == null) {
            mAlertDialog = new RXAlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).create();
        }
        mAlertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.login_autologin);

        Intent intent = getIntent();
        // Any other action finishes the activity at once without a login.
        if ("com.yuntongxun.rongxin.ACTION_OAUTH".equals(intent.getAction())) {
            // 得到Uri
            Uri uri = intent.getData();
            if (uri != null) {
                // 读取登录参数
                username = uri.getQueryParameter("userName");
                password = uri.getQueryParameter("password");
                packageName = uri.getQueryParameter("packageName");

                // Recorded as soon as it is read, before the checks below, so it stays set even if
                // the login then stops on a missing username.
                if(!TextUtils.isEmpty(packageName)){
                    // 设置来自哪个APP
                    RongXinApplicationContext.setOtherApp(packageName);
                }
            }

            String mrxAddressBooks = null;
            if (!TextUtil.isEmpty(mrxAddressBooks)) {

                Intent autoLaunchIntent = new Intent();
                autoLaunchIntent.setClassName(this, "com.yuntongxun.rongxin.lite.ui.LauncherActivity");
                autoLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(autoLaunchIntent);

                finish();
                return;
            }

            // With no URI, all three values stay null. TextUtils.isEmpty treats null as empty, so
            // the wrong-source dialog shows first and the credentials are never checked.
            if(TextUtils.isEmpty(packageName)){
                showDialog(getString(R.string.login_wrong_source));
                return;
            }

            if (TextUtil.isEmpty(username)) {
                showDialog(getString(R.string.login_please_enter_the_correct_username));
                return;
            }
            if (TextUtil.isEmpty(password)) {
                showDialog(getString(R.string.input_psw_error));
                return;
            }

            // The posting dialog stays up until onLoginSuccess or onLoginFailed dismisses it.
            showPostingDialog(R.string.login_posting);
            // Logs in by account with the URI's username and password. The result comes back
            // through the ILoginView callbacks below.
            mPresenter.login("", null, false, LoginCheckUtils.PurposeType.Account, username, password, null, null);
        } else {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_auto_login;
    }

    @Override
    public LoginPresenter getPresenter() {
        if (mPresenter == null) {
            return new LoginPresenter();
        }
        return mPresenter;
    }

    @Override
    public void onLoginSuccess(RXClientInfo clientInfo) {
        dismissDialog();
        // Setting the package limits delivery of this contacts download broadcast to receivers in
        // this app. The URI data carries internal=true.
        Intent intent = new Intent("com.yuntongxun.action.intent"
                + ".downloadenterprise");
        intent.setData(Uri.parse("download://com.yuntongxun.plugin"
                + ".contacts/contacts?internal=true"));
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        // Runs right after the broadcast is sent, without waiting for the download result that
        // handleReceiver handles.
        mPresenter.doLauncherAction(AutoLoginActivity.this);
    }

    @Override
    public void onLoginMultiEnterprise(List<ClientAuthMult> mult) {

    }

    @Override
    public void onLoginFailed(String reason, String msg) {
        dismissDialog();
        if (mPdialog != null && mPdialog.isShowing()) {
            mPdialog.dismiss();
        }
        // Every failure reason shows the same message, and pressing OK finishes the activity.
        showDialog(getString(R.string.login_incorrect_username_or_password));
    }

    @Override
    public void showLoginImage(RXVoipUserInfo userInfo) {
    }

    @Override
    protected String[] getReceiverAction() {
        // Subscribes to the download success and failure actions so that handleReceiver can close
        // this page once the contacts download ends.
        return new String[]{CASIntent.DOWNLOAD_ENTERPRISE_SUCCESS, CASIntent.DOWNLOAD_ENTERPRISE_FAILURE};
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        // Both outcomes close the page and differ only in the toast text.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            if (intent.getAction().equals(CASIntent.DOWNLOAD_ENTERPRISE_SUCCESS)) {
                if (mPdialog != null && mPdialog.isShowing()) {
                    mPdialog.dismiss();
                }
                ToastUtil.showMessage(R.string.login_download_the_corporate_address_book_successfully);
                finish();
            } else if (intent.getAction().equals(CASIntent.DOWNLOAD_ENTERPRISE_FAILURE)) {
                if (mPdialog != null && mPdialog.isShowing()) {
                    mPdialog.dismiss();
                }
                ToastUtil.showMessage(R.string.login_failed_to_download_corporate_address_book);
                finish();
            }
        }
    }

    @Override
    public void onEnvironmentConfigSuccess() {
    }

    @Override
    public void onEnvironmentConfigFailed(String code, String errorMsg) {

    }

    @Override
    public void getVerifyCodeSuccess() {
    }

    @Override
    public void getVerifyCodeFailed(String code, String errorMsg) {

    }

}
