/*
 * Shows a dialog that asks the user to type the code from a verification picture, then uses that
 * answer to request a verification code for the account. The constructor inflates the layout and
 * shows it through RXDialogMgr. It then loads the first picture, whose key is kept in codeKey.
 * Tapping the picture or the refresh icon loads a new picture and clears the input. Confirm checks
 * the input and calls sendVerifyCode, and the result goes to the OnModifyOperateListener.
 */
package com.yuntongxun.plugin.login.pcenter;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.baseview.VerifyCodeView;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.net.UserRequestUtils;
import com.yuntongxun.plugin.login.net.model.GetVerifyCodeResp;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;

public class SendSmsModifyPwdDialog implements View.OnClickListener {

    private SettingModifyOrSetPwdActivity mContext;
    private EditText verifyCodeEt;
    private VerifyCodeView verifyCodePic;
    private ImageView refreshVerifyCode;
    private String account;
    /**
     * Key returned by UserManager.getImgCode for the picture now shown; every refresh replaces it,
     * and it is sent with the typed answer.
     */
    private String codeKey;
    private OnModifyOperateListener onModifyOperateListener;

    public SendSmsModifyPwdDialog(SettingModifyOrSetPwdActivity mContext, String account, OnModifyOperateListener onModifyOperateListener) {
        this.mContext = mContext;
        this.onModifyOperateListener = onModifyOperateListener;
        this.account = account;
        // initView must run first, because getImgCode writes to verifyCodeEt and verifyCodePic,
        // which are only assigned there.
        initView();
        getImgCode();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_send_sms_modify_pwd, null);
        verifyCodeEt = view.findViewById(R.id.verifyCodeEt);
        verifyCodePic = view.findViewById(R.id.verifyCodeView);
        refreshVerifyCode = view.findViewById(R.id.refreshVerifycode);
        verifyCodePic.setOnClickListener(this);
        refreshVerifyCode.setOnClickListener(this);
        RXDialogMgr.showDialog(mContext, "", view, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no listener set, confirm does nothing at all, not even the empty-input
                // check.
                if (onModifyOperateListener != null) {
                    String code = verifyCodeEt.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        ToastUtil.showMessage(R.string.tip_enter_verify_code);
                        return;
                    }
                    // codeKey is read when the button is clicked, so it always belongs to the
                    // picture shown most recently.
                    sendVerifyCode(code,codeKey);
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onModifyOperateListener != null) {
                    onModifyOperateListener.cancelModifyOperate();
                }
            }
        });
    }

    /**
     * The constructor has already shown the dialog, so this only moves focus to the input.
     */
    public void show() {
        verifyCodeEt.requestFocus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.verifyCodeView || id == R.id.refreshVerifycode) {
            getImgCode();
        }
    }

    private void getImgCode() {
        // Clearing the input keeps an answer typed for the old picture from being sent with the
        // new key.
        verifyCodeEt.setText("");
        codeKey = UserManager.getImgCode(verifyCodePic,verifyCodePic.getVerifyCodePic());
    }

    public void sendVerifyCode(String code, String codeKey) {
        // The loading dialog belongs to the host activity, and the callback dismisses it on both
        // the success and the failure branch.
        mContext.initDialog(R.string.request_loading);
        mContext.showPostingDialog();
        UserRequestUtils.getVerifyCode("", "1", "2", account, codeKey, code, new SimpleCallBack<GetVerifyCodeResp>() {
            @Override
            public void onGetResult(ResponseHead responseHead, GetVerifyCodeResp getVerifyCodeResp) {
                if ("000000".equals(responseHead.getStatusCode())) {
                    ToastUtil.showMessage(R.string.tip_get_sms_verification_code_success);
                    // On status "000000" the listener gets the text that is still in the input
                    // field.
                    onModifyOperateListener.onModifyOperate(verifyCodeEt.getText().toString());
                } else {
                    // Any other status shows the server message with the status code appended
                    // directly after it.
                    ToastUtil.showMessage(responseHead.getStatusMsg() + responseHead.getStatusCode());
                }
                mContext.dismissDialog();
            }
        });
    }

    public interface OnModifyOperateListener {
        void onModifyOperate(String smsCode);

        void cancelModifyOperate();
    }
}
