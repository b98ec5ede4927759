/*
 * Checks password-change input from the view and sends it to the server through
 * UserRequestUtils.updatePwd, in three flows: setting a new password with an account and code
 * token, a forced change, and an ordinary change. Each public method runs its checks in a fixed
 * order and stops at the first failure with a toast, so each attempt shows at most one message.
 * The callbacks use mView from BasePresenter and null-check it before every call, so a detached
 * view is skipped. When the status is "000000" they clear the stored password, may refresh the
 * local client record through updateClientInfo, and then tell the view.
 */
package com.yuntongxun.plugin.login.presenter;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.CheckUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.DBRXClientInfoTools;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.login.net.UserRequestUtils;
import com.yuntongxun.plugin.login.net.model.UpdatePwdInfo;
import com.yuntongxun.plugin.login.viewinterface.IModifyPassword;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;

public class ModifyPasswordPresenter extends BasePresenter<IModifyPassword> {

    public ModifyPasswordPresenter() {

    }

    /**
     * Uses the caller's appKey, passes "0" and an empty old password, and reports success through
     * onSetPasswordComplete.
     */
    public void setNewPwd(final String appKey, final String account
            , String codeToken, String newPwd, String rePwd) {

        if (TextUtil.isEmpty(account)) {
            ToastUtil.showMessage(R.string.tip_input_your_account);
            return;
        }

        if (TextUtil.isEmpty(newPwd) || TextUtil.isEmpty(rePwd)) {
            ToastUtil.showMessage(R.string.tip_input_password);
            return;
        }

        if (TextUtil.isEmpty(codeToken)) {
            ToastUtil.showMessage(R.string.input_sms_limit);
            return;
        }

        // The match check comes before the length and character checks, so a mismatch is reported
        // first: "abc" against "abd" shows the confirm message even if both are too short.
        if (!newPwd.equals(rePwd)) {
            ToastUtil.showMessage(R.string.tip_confirm_password_wrong);
            return;
        }

        if (!CheckUtil.checkPswLength(newPwd)) {
            ToastUtil.showMessage(R.string.input_psw_length);
            return;
        }

        if (!CheckUtil.checkPswString(newPwd)) {
            ToastUtil.showMessage(R.string.input_psw_limit);
            return;
        }


        // The callback first closes the dialog. A null response head is reported as code "-1" with
        // a generic application-error string.
        UserRequestUtils.updatePwd(appKey, account, "0", codeToken, newPwd, "", new SimpleCallBack<UpdatePwdInfo>() {

            @Override
            public void onGetResult(ResponseHead rsph, UpdatePwdInfo mClient) {
                if (mView != null)
                    mView.dismissDialog();
                if (rsph == null) {
                    if (mView != null) {
                        mView.onError("-1"
                                , RongXinApplicationContext.getContext().getResources().getString(R.string.login_internal_application_error));

                    }
                    return;
                }

                // Only status "000000" takes the success path. Any other status goes to onError
                // with the server's code and message.
                if ("000000".equals(rsph.getStatusCode())) {
                    AppMgr.clearPassword();
                    // The local client record is refreshed only when the server sent data and the
                    // account is the logged-in mobile. Resetting another account's password leaves
                    // the local record unchanged.
                    if (null != mClient && AppMgr.getMobile().equals(account)) {
                        updateClientInfo(mClient);
                    }
                    if (mView != null)
                        mView.onSetPasswordComplete();
                } else {
                    if (mView != null)
                        mView.onError(rsph.getStatusCode(), rsph.getStatusMsg());
                }

            }

            @Override
            protected void onFail(Throwable ex) {
                // Keeps the base failure handling and only adds closing the dialog. onError is not
                // called on this path.
                super.onFail(ex);
                if (mView != null)
                    mView.dismissDialog();
            }
        });
    }


    /**
     * Does the same checks as setNewPwd, plus a required old password and a rule that the new
     * password must differ from it. Uses AppMgr.getCompanyId() and mode "1", and reports success
     * through onForceComplete.
     */
    public void forceModifyPassword(String mobile, String oldPwd, String newPwd, String rePwd, String codeToken) {
        if (TextUtil.isEmpty(mobile)) {
            ToastUtil.showMessage(R.string.tip_input_your_account);
            return;
        }

        if (TextUtil.isEmpty(oldPwd) || TextUtil.isEmpty(newPwd) || TextUtil.isEmpty(rePwd)) {
            ToastUtil.showMessage(R.string.tip_input_password);
            return;
        }

        if (TextUtil.isEmpty(codeToken)) {
            ToastUtil.showMessage(R.string.input_sms_limit);
            return;
        }

        if (!newPwd.equals(rePwd)) {
            ToastUtil.showMessage(R.string.tip_confirm_password_wrong);
            return;
        }

        // Runs after the confirm check: with old "Abc123" and new "Abc123" entered twice, the flow
        // stops here with the same-password message.
        if (oldPwd.equals(newPwd)) {
            ToastUtil.showMessage(R.string.tip_same_new_old_password);
            return;
        }

        if (!CheckUtil.checkPswLength(newPwd)) {
            ToastUtil.showMessage(R.string.input_psw_length);
            return;
        }

        if (!CheckUtil.checkPswString(newPwd)) {
            ToastUtil.showMessage(R.string.input_psw_limit);
            return;
        }

        if (mView != null)
            mView.showPostingDialog();

        UserRequestUtils.updatePwd(AppMgr.getCompanyId(), mobile, "1", codeToken, newPwd, oldPwd, new SimpleCallBack<UpdatePwdInfo>() {
            @Override
            public void onGetResult(ResponseHead rsph, UpdatePwdInfo mClient) {
                if (mView != null)
                    mView.dismissDialog();
                if (rsph == null) {
                    if (mView != null) {
                        mView.onError("-1"
                                , RongXinApplicationContext.getContext().getResources().getString(R.string.login_internal_application_error));

                    }
                    return;
                }

                if ("000000".equals(rsph.getStatusCode())) {
                    AppMgr.clearPassword();
                    // Refreshes the local record whenever data came back, without the account
                    // comparison that setNewPwd makes.
                    if (null != mClient) {
                        updateClientInfo(mClient);
                    }
                    if (mView != null)
                        mView.onForceComplete();
                } else {
                    if (mView != null)
                        mView.onError(rsph.getStatusCode(), rsph.getStatusMsg());
                }
            }
            @Override
            protected void onFail(Throwable ex) {
                super.onFail(ex);
                if (mView != null)
                    mView.dismissDialog();
            }
        });

    }

    /**
     * Does not ask for a code token, but otherwise follows the forced-change checks and reports
     * through onModifyPwdComplete.
     */
    public void modifyPassword(String mobile, String oldPwd, String newPwd, String rePwd) {
        if (TextUtil.isEmpty(mobile)) {
            ToastUtil.showMessage(R.string.tip_input_your_account);
            return;
        }

        if (TextUtil.isEmpty(oldPwd) || TextUtil.isEmpty(newPwd) || TextUtil.isEmpty(rePwd)) {
            ToastUtil.showMessage(R.string.tip_input_password);
            return;
        }

        if (!newPwd.equals(rePwd)) {
            ToastUtil.showMessage(R.string.tip_confirm_password_wrong);
            return;
        }

        if (oldPwd.equals(newPwd)) {
            ToastUtil.showMessage(R.string.tip_same_new_old_password);
            return;
        }

        if (!CheckUtil.checkPswLength(newPwd)) {
            ToastUtil.showMessage(R.string.input_psw_length);
            return;
        }

        if (!CheckUtil.checkPswString(newPwd)) {
            ToastUtil.showMessage(R.string.input_psw_limit);
            return;
        }

        if (mView != null)
            mView.showPostingDialog();
        // oldPwd goes in the code-token position, and rePwd (already equal to newPwd) is sent as
        // the new password.
        UserRequestUtils.updatePwd(AppMgr.getCompanyId(), mobile, "1", oldPwd, rePwd, oldPwd, new SimpleCallBack<UpdatePwdInfo>() {
            @Override
            public void onGetResult(ResponseHead rsph, UpdatePwdInfo mClient) {
                if (mView != null)
                    mView.dismissDialog();
                if(rsph==null){
                    if(mView != null) {
                        mView.onError("-1", RongXinApplicationContext.getContext().getResources().getString(R.string.login_internal_application_error));
                    }
                    return;
                }

                if("000000".equals(rsph.getStatusCode())){
                    AppMgr.clearPassword();
                    if(null != mClient) {
                        updateClientInfo(mClient);
                    }
                    if(mView != null)
                        mView.onModifyPwdComplete();
                }else{
                    if(mView != null)
                        mView.onError(rsph.getStatusCode(), rsph.getStatusMsg());
                }
            }

            @Override
            protected void onFail(Throwable ex) {
                super.onFail(ex);
                if (mView != null)
                    mView.dismissDialog();
            }
        });
    }

    /**
     * 刷新client信息
     */
    private void updateClientInfo(UpdatePwdInfo mClient) {
        // Loads the stored record for the current user id. Server fields that are empty keep their
        // stored values, fmpasswd is set to "0" on every call, and the result is saved through
        // UserManager.
        String userId = AppMgr.getUserId();
        RXClientInfo info = DBRXClientInfoTools.getInstance().queryClientInfo(userId);
        if(!TextUtil.isEmpty(mClient.getClientPwd())) {
            info.setClientPwd(mClient.getClientPwd());
        }

        if(!TextUtil.isEmpty(mClient.getModifypasswd())) {
            info.setModifypasswd(mClient.getModifypasswd());
        }
        info.setFmpasswd("0");
        UserManager.updateClientInfo(info);
    }
}
