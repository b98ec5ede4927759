/*
 * Login-form validators that show a toast for the first problem they find and return true when the
 * input is invalid, or false when it passes. The enums map verification-code kind, purpose and
 * password-update mode to string codes exposed through value().
 */
package com.yuntongxun.plugin.login.common;

import android.text.TextUtils;

import com.yuntongxun.plugin.common.common.utils.CheckUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.login.R;

public class LoginCheckUtils {

    public static final String TAG = ".LoginCheckUtils";

    public enum VerifyCodeType{
        SmsValicode("0"),VoiceValicode("1");
        private String value;
        VerifyCodeType(String value){
            this.value = value;
        }
        public String value(){
           return value;
        }
    }

    public enum  PurposeType{
        RegType("0"),LoginType("1"),FaceType("2"),AccountLoginType("3"),PwdRetrieval("5"),
        Account("10"),PhoneNumber("11"),Email("12"),JOBNUMBER("13");
        private String value;
        PurposeType(String value){
            this.value = value;
        }
        public String value(){
            return value;
        }
    }

    public enum  UpdatePswType{
        SetPassword("0"),UpdatePassword("1");
        private String value;
        UpdatePswType(String value){
            this.value = value;
        }
        public String value(){
            return value;
        }
    }
    /**
     * 验证账号phone密码
     *
     * @param phone
     * @return
     */
    public static boolean checkAcountNdPsw(String phone, String psw) {
        // The short-circuit OR means that if the account fails, only its toast is shown and the
        // password is not checked, so the user sees one message at a time.
        return checkAcount(phone) || checkPsw(psw);
    }

    public static boolean checkAcountNdPsw(boolean restrictive, String phone, String psw) {
        return checkAcount(restrictive, phone) || checkPsw(psw);
    }

    /**
     * 校验账号
     *
     * @param account
     * @return
     */
    public static boolean checkAcount(String account) {
        // Defaults to strict mode, where the account must also pass the mobile-number check.
        return checkAcount(true, account);
    }

    /**
     * 校验账号
     *
     * @param account
     * @param restrictive
     * @return
     */
    public static boolean checkAcount(boolean restrictive, String account) {
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showMessage(R.string.input_mobile);
            return true;
        }
        // When restrictive is false, only emptiness is checked, so accounts that are not phone
        // numbers are accepted.
        if (restrictive && !CheckUtil.isMobileNO(account)) {
            ToastUtil.showMessage(R.string.input_mobile_error);
            return true;
        }

        return false;
    }

    public static boolean checkAcountLength(String account) {
        //提示用户输入
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showMessage(R.string.input_mobile);
            return true;
        }
        // Accepts 4 to 64 characters inclusive; for example "abc" (3 characters) fails and shows
        // the same prompt as an empty field.
        if (account.length() < 4 || account.length() > 64) {
            ToastUtil.showMessage(R.string.input_mobile);
            return true;
        }
        return false;
    }

    /**
     * 验证密码
     *
     * @param psw
     * @return
     */
    public static boolean checkPsw(String psw) {
        return checkPsw(psw, false);
    }

    /**
     * 验证密码
     *
     * @param psw
     * @param isLength
     * @return
     */
    public static boolean checkPsw(String psw, boolean isLength) {
        if (TextUtils.isEmpty(psw)) {
            ToastUtil.showMessage(R.string.input_psw_error);
            return true;
        }
        //密码长度过短
        if (!CheckUtil.checkPswLengthzero(psw)) {
            //设置密码要求
            ToastUtil.showMessage(R.string.input_psw_length);
            return true;
        }
        if (isLength && !CheckUtil.checkPswLength(psw)) {
            //设置密码要求
            ToastUtil.showMessage(R.string.input_psw_length);
            return true;
        }

        return false;
    }
}
