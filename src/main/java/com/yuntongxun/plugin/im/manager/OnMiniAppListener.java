/*
 * Host implementation behind MiniAppHelper, which reaches queryAccountByMiniAppName through
 * parseMiniAppName.
 */
package com.yuntongxun.plugin.im.manager;

import androidx.fragment.app.Fragment;

public interface OnMiniAppListener {
    String assembleUrl(String id);
    String mateAddress(String id);
    String parseTitle(String id);
    String queryAccountByAvatarUrl(String url);
    String queryAccountByMiniAppName(String appName);
    void cleanAppInfo();
    void miniAppPwdLockAuth(Fragment fragment, String destinationId, int requestCode);
    void startOpenWorkUI(Fragment fragment, String destinationId, int requestCode);
}
