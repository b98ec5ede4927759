/*
 * SettingPresenter calls this only after settings are stored; on error it only logs and never
 * calls it.
 */
package com.ralnebex.redpacketsdk.callback;

public interface SettingCallback {
    void initSettingSuccess();
}
