package com.yuntongxun.plugin.login.manager;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;

/**
 * Login plugin settings shared with the other modules.
 */
public class LoginManager implements INotifyListener {

    private static LoginManager sInstance;

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    /**
     * Stores whether new messages raise a notification (read by the IM notifier).
     */
    @Override
    public void setNewMessageNotify(boolean isNotify) {
        AppMgr.savePreference(ECPreferenceSettings.SETTINGS_SHOW_NOTIFY, isNotify);
    }
}
