/*
 * Declares one request that pairs a captcha with a bill reference.
 */
package com.ralnebex.redpacketsdk.api;

public interface CaptchaBillApi {
    void requestCaptchaBill(String captcha, String billRef);
}
