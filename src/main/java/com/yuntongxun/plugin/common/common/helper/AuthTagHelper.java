package com.yuntongxun.plugin.common.common.helper;

import android.content.SharedPreferences;

import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.TextUtil;

import java.util.Locale;

/**
 * The features the account's auth tag (stored at login, SETTING_AUTH_TAG) grants: the tag lists
 * feature names (separated by "," ";" "|" or spaces); an account without a tag has them all.
 */
public class AuthTagHelper {

    private static AuthTagHelper sInstance;

    public static synchronized AuthTagHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AuthTagHelper();
        }
        return sInstance;
    }

    private boolean isSupport(String feature) {
        SharedPreferences sp = ECPreferences.getSharedPreferences();
        String tag = sp == null ? "" : sp.getString(ECPreferenceSettings.SETTING_AUTH_TAG.getId(), "");
        if (TextUtil.isEmpty(tag)) {
            return true;
        }
        for (String part : tag.toLowerCase(Locale.US).split("[,;|\\s]+")) {
            if (part.equals(feature.toLowerCase(Locale.US))) {
                return true;
            }
        }
        return false;
    }

    public boolean isSupportCircle() {
        return isSupport("circle");
    }

    public boolean isSupportOfficialAccount() {
        return isSupport("officialAccount");
    }

    public boolean isSupportVideoCall() {
        return isSupport("videoCall");
    }

    /** Co-working (approvals). */
    public boolean isSupportCo() {
        return isSupport("co");
    }
}
