/*
 * Builds a signed JWT for the current user. The JSON header and claims are each UTF-8 encoded and
 * base64url-encoded, then joined with a dot. An HMAC-SHA256 of that joined text, keyed with the
 * class key, becomes the third part. The claims carry the app id from RXConfig, the user id from
 * AppMgr, the issue time and an expiry 3600 seconds later. A JSON or crypto failure is logged and
 * yields an empty string, so callers must check for "".
 */
package com.yuntongxun.plugin.common.common.utils;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The "auth" token of the document space: a JWT (HS256) naming the app and the user, valid
 * for an hour.
 */
public class JWTUtil {

    /** Signing secret shared with the document server (placeholder). */
    private static final String SECRET = "YOUR_JWT_SECRET";

    public static String JWTGenerate() {
        try {
            JSONObject header = new JSONObject();
            header.put("alg", "HS256");
            header.put("typ", "JWT");
            // JWT times are whole epoch seconds, so the milliseconds are cut down: 5000 ms gives
            // iat 5 and exp 3605.
            long now = System.currentTimeMillis() / 1000;
            JSONObject payload = new JSONObject();
            payload.put("appId", RXConfig.APP_ID);
            payload.put("userName", AppMgr.getUserId());
            payload.put("iat", now);
            payload.put("exp", now + 3600);
            String unsigned = base64Url(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
                    + base64Url(payload.toString().getBytes(StandardCharsets.UTF_8));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // The signature covers the exact text of the first two parts, so any change to how
            // they are encoded changes the token.
            return unsigned + "." + base64Url(mac.doFinal(unsigned.getBytes(StandardCharsets.UTF_8)));
        } catch (JSONException | java.security.GeneralSecurityException e) {
            LogUtil.e("RongXin.JWTUtil", "JWTGenerate " + e.getMessage());
            return "";
        }
    }

    /**
     * URL_SAFE swaps '+' and '/' for '-' and '_', NO_PADDING drops '=', and NO_WRAP keeps out line
     * breaks, which would otherwise split the token.
     */
    private static String base64Url(byte[] data) {
        return android.util.Base64.encodeToString(data,
                android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
    }
}
