package com.ralnebex.redpacketsdk.callback;

public interface BindCardCallback {
    void onError(String code, String message);

    /**
     * The SMS captcha was sent; billRef identifies the binding when the captcha is submitted.
     */
    void toPhoneCaptcha(String billRef);

    void startCountdown(String phoneNumber);
}
