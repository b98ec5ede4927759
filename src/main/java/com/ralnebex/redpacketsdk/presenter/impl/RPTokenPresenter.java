/*
 * Hands TokenData to a new AuthRequest, and the caller's callback receives the token string or the
 * error directly.
 */
package com.ralnebex.redpacketsdk.presenter.impl;

import android.content.Context;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.api.impl.AuthRequest;
import com.ralnebex.redpacketsdk.bean.TokenData;

/**
 * IM-token auth (EASEMOB / YTX): trades the IM token for an RP token.
 */
public class RPTokenPresenter {
    private final Context context;
    private final RPValueCallback<String> callback;

    public RPTokenPresenter(Context context, RPValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    public void initRPToken(TokenData tokenData) {
        // A fresh AuthRequest is built for each call, and its result goes straight to the caller's
        // callback.
        new AuthRequest(context, callback).requestAuth(tokenData);
    }
}
