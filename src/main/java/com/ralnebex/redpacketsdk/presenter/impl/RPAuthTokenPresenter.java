/*
 * Hands TokenData to a new TokenRequest, and the caller's callback receives the token string or
 * the error directly, with no handling of its own.
 */
package com.ralnebex.redpacketsdk.presenter.impl;

import android.content.Context;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.api.impl.TokenRequest;
import com.ralnebex.redpacketsdk.bean.TokenData;

/**
 * Sign auth: trades the app server's sign for an RP token.
 */
public class RPAuthTokenPresenter {
    private final Context context;
    private final RPValueCallback<String> callback;

    public RPAuthTokenPresenter(Context context, RPValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    public void initAuthToken(TokenData tokenData) {
        // Every call builds a fresh request; nothing is cached between calls.
        new TokenRequest(context, callback).requestToken(tokenData);
    }
}
