/*
 * Declares two payment requests that take the amount as text; the captcha variant takes a PayInfo,
 * the other any BankInfo.
 */
package com.ralnebex.redpacketsdk.api;

import com.ralnebex.redpacketsdk.bean.BankInfo;
import com.ralnebex.redpacketsdk.bean.PayInfo;

public interface BankPayApi {
    void requestBankPay(BankInfo payInfo, String amount);
    void requestBankPayCaptcha(PayInfo payInfo, String amount);
}
