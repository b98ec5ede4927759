/*
 * Declares separate success calls for a token and for settings, plus one error call.
 */
package com.ralnebex.redpacketsdk.callback;

public interface RPTokenCallback {
    void onTokenSuccess();

    void onSettingSuccess();

    void onError(String code, String message);
}
