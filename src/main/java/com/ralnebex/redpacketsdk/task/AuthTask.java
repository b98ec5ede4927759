package com.ralnebex.redpacketsdk.task;

import android.content.Context;

import com.ralnebex.redpacketsdk.utils.RPPreferenceManager;

import org.json.JSONObject;

/**
 * Exchanges an IM token (EASEMOB / YTX) for an RP token. Answers the token and
 * stores its expiry (expiresIn seconds, default two hours).
 */
public class AuthTask extends BaseTask<String> {
    public AuthTask(Context context) {
        super(context);
    }

    @Override
    protected String parse(Object data) {
        long expiresIn = data instanceof JSONObject ? ((JSONObject) data).optLong("expiresIn", 7200) : 7200;
        RPPreferenceManager.getInstance().setTokenExpiresTime(System.currentTimeMillis() + expiresIn * 1000);
        return text(data, "token");
    }
}
