/*
 * Shared relay from the IM module to a host-supplied OnMiniAppListener. getInstance() creates the
 * instance on first use and setiMiniApp installs the listener. Every other method forwards to that
 * listener, returning null or doing nothing while none is set.
 */
package com.yuntongxun.plugin.im.manager;

import androidx.fragment.app.Fragment;

public class MiniAppHelper {

    /**
     * Creates the instance lazily. The constructor is public too, so an instance built directly
     * holds its own separate listener.
     */
    public static MiniAppHelper getInstance() {
        if (sInstance == null) {
            sInstance = new MiniAppHelper();
        }
        return sInstance;
    }

    public void setiMiniApp(OnMiniAppListener iMiniApp) {
        this.iMiniApp = iMiniApp;
    }

    private OnMiniAppListener iMiniApp;

    private static MiniAppHelper sInstance;

    public MiniAppHelper() {

    }

    public String assembleUrl(String url) {
        if (null == iMiniApp) return null;
        return iMiniApp.assembleUrl(url);
    }

    public String mateAddress(String url) {
        if (null == iMiniApp) return null;
        return iMiniApp.mateAddress(url);
    }

    public void cleanAppInfo() {
        if (null == iMiniApp) return;
        iMiniApp.cleanAppInfo();
    }

    public String parseTitle(String url) {
        if (null == iMiniApp) return null;
        return iMiniApp.parseTitle(url);
    }

    public String queryAccountByAvatarUrl(String id) {
        if (null == iMiniApp) return null;
        return iMiniApp.queryAccountByAvatarUrl(id);
    }

    /**
     * Delegates to queryAccountByMiniAppName, so the result is whatever that host method returns
     * for the name.
     */
    public String parseMiniAppName(String appName) {
        if (null == iMiniApp) return null;
        return iMiniApp.queryAccountByMiniAppName(appName);
    }

    public void miniAppPwdLockAuth(Fragment fragment, String destinationId, int requestCode) {
        if (null == iMiniApp) return;
        iMiniApp.miniAppPwdLockAuth(fragment, destinationId, requestCode);
    }

    public void startOpenWorkUI(Fragment fragment, String destinationId, int requestCode) {
        if (null == iMiniApp) return;
        iMiniApp.startOpenWorkUI(fragment, destinationId, requestCode);
    }

}
