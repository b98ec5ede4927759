/*
 * Declares an auth request on TokenData whose results go back through the implementer's callback.
 */
package com.ralnebex.redpacketsdk.api;

import com.ralnebex.redpacketsdk.bean.TokenData;

public interface AuthApi {
    void requestAuth(TokenData data);
}
