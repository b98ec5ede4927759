// Stand-in for the Meizu push SDK (not served; a push cloud): registration reaches no cloud, so no callback comes.
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {

    private final String code;
    private final String pushId;

    public RegisterStatus(String code, String pushId) {
        this.code = code;
        this.pushId = pushId;
    }

    public String getCode() {
        return code;
    }

    public String getPushId() {
        return pushId;
    }
}
