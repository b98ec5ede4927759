package com.ralnebex.redpacketsdk.utils;

import com.ralnebex.redpacketsdk.bean.TokenData;

/**
 * Holds the token data of the YTX auth method (the IM user name and token).
 */
public class RequestUtil {
    private static final RequestUtil INSTANCE = new RequestUtil();
    private TokenData tokenData;

    public static RequestUtil getInstance() {
        return INSTANCE;
    }

    public void setTokenData(TokenData tokenData) {
        this.tokenData = tokenData;
    }

    public TokenData getTokenData() {
        if (tokenData == null) {
            tokenData = new TokenData();
            tokenData.userName = RPPreferenceManager.getInstance().getAppUserId();
        }
        return tokenData;
    }
}
