package com.zalrevio.plugin.alioss;

import org.json.JSONObject;

/**
 * Options of a call: interrupt (a batch stops at its first failure) and stsParams
 * {accessKey, secretKey, token} (used instead of asking the federationAuthUrl).
 */
public class OSSOptionsInfo {
    private boolean interrupt;
    private String accessKey;
    private String secretKey;
    private String token;

    public static OSSOptionsInfo withJson(JSONObject json) {
        OSSOptionsInfo info = new OSSOptionsInfo();
        if (json != null) {
            info.interrupt = json.optBoolean("interrupt");
            JSONObject sts = json.optJSONObject("stsParams");
            if (sts != null) {
                info.accessKey = sts.optString("accessKey");
                info.secretKey = sts.optString("secretKey");
                info.token = sts.optString("token");
            }
        }
        return info;
    }

    public boolean isInterrupt() {
        return interrupt;
    }

    public boolean hasStsParams() {
        return accessKey != null && !accessKey.isEmpty();
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getToken() {
        return token;
    }
}
