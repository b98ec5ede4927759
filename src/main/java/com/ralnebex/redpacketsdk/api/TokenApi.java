package com.ralnebex.redpacketsdk.api;

import com.ralnebex.redpacketsdk.bean.TokenData;

/**
 * Declares a token request on TokenData; TokenRequest answers with the token string by callback.
 */
public interface TokenApi {
    void requestToken(TokenData data);
}
