package com.ralnebex.redpacketsdk;

import com.ralnebex.redpacketsdk.bean.TokenData;

/**
 * Host app hook: fetches a fresh sign from the app's own server and answers through the callback.
 */
public interface RPRefreshSignListener {
    void onRefreshSign(RPValueCallback<TokenData> callback);
}
