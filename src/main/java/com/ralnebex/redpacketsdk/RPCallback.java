package com.ralnebex.redpacketsdk;

/**
 * Outcome of the RP token request for whoever registered with RedPacket.setRPTokenCallback.
 */
public interface RPCallback {
    void onSuccess();

    void onError(String code, String message);
}
