/*
 * Holds SharedPreferences key names. The constants are fixed keys. The six private static fields
 * hold per-account variants that the getters return. initAccountSPKeyCode rewrites those fields by
 * appending "_" plus the pid; until it runs, the getters return the unsuffixed keys. The fields
 * are static, so one account's keys apply to the whole process until the next call.
 */
package com.brivatia.sunlogincontroldemo.remotedesktop;

public class SPKeyCode {
    /***
     * SP存储用的KEY值
     */
    public static final String TRANSFERONLYWIFI = "TransferOnlyWifi";
    public static final String NOTICENOWIFI = "NoticeNoWifi";
    public static final String NOTIFIHOSTONOFF = "notifiHotsOnOff";
    public static final String SHOWOFFLINEHOST = "showOfflineHost";
    public static final String HOSTLIST_ORDER = "hostlistOrder";
    public static final String IS_LOGIN_TO_MORE = "isLoginToMore";
    public static final String IS_FROM_MANAGER = "is_from_manager";
    public static final String LAST_LOGIN_TYPE = "last_login_type";
    public static final String REGISTER_USERNAME = "register_username";
    public static final String REGISTER_PASSWORD = "register_password";
    public static final String IS_SKIP = "isSkip";
    public static final String ISHAVASHARE = "isHaveShare";
    public static final String LASTSHARETIME = "lastsharetime";
    public static final String IS_BUY_SUCCESS = "is_buy_success";
    public static final String SWITCH_ACCOUNT_SUCCESS = "switchAccountSuccess";
    public static final String KVM_HOST = "is_kvm_host";
    public static final String IS_REMOTE_HELP_COMPLIET = "is_remote_help_complite";
    public static final String ISSHARE = "isshare";
    public static final String IS_HOST_SERVICE_COMPLITE = "is_host_service_compilte";
    public static final String TOPIDS = "topids";
    public static final String IS_BACK_REMOTEHELP = "is_back_remote";
    public static final String IS_HAVA_SESSION = "is_session";
    public static final String ISCHANGECHECK = "isChangeCheck";
    public static final String ISLOGINOUT = "isLogout";
    public static final String ISLOGIN = "isLogin";
    public static final String ISVERFYPHONE = "isVerfyphone";
    public static final String ISVERFYMOBILE = "isVerfyMobile";
    public static final String ISSHOWBINDDIALOG = "isShowBindDialog";

    public static final String ISBACK = "isBack";

    public static final String ISKEEPORIGIN = "isKeepOrigin";


    /**
     * Returns the current per-account key, not the stored value.
     */
    public static String getTopHostIds() {
        return mTopHostIds;
    }

    public static void setTopHostIds(String topHostIds) {
        mTopHostIds = topHostIds;
    }

    public static String getHostlistOrderKey() {
        return mHhostlistOrderKey;
    }

    /**
     * Setters replace the key process-wide; prefs already written under the old key are not moved.
     */
    public static void setHostListOrderKey(String mHhostlistOrderKey) {
        SPKeyCode.mHhostlistOrderKey = mHhostlistOrderKey;
    }

    public static String getTransferOnlyWifiKey() {
        return mTransferOnlyWifi;
    }

    public static void setTransferOnlyWifiKey(String transferOnlyWifiKey) {
        SPKeyCode.mTransferOnlyWifi = transferOnlyWifiKey;
    }

    public static String getNoticeNoWifi() {
        return mNoticeNoWifi;
    }

    public static void setNoticeNoWifi(String noticeNoWifi) {
        SPKeyCode.mNoticeNoWifi = noticeNoWifi;
    }

    public static String getNoticeHostOnOff() {
        return mNoticeHostOnOff;
    }

    public static void setNoticeHostOnOff(String noticeHostOnOff) {
        SPKeyCode.mNoticeHostOnOff = noticeHostOnOff;
    }

    public static String getShowOfflineHost() {
        return mShowOfflineHost;
    }

    public static void setShowOfflineHost(String showOfflineHost) {
        SPKeyCode.mShowOfflineHost = showOfflineHost;
    }

    /***
     * 添加pid  不同账号下字段
     *
     */
    private static String mHhostlistOrderKey = "hostlistOrder";//记录不同账号下 hosts 排序
    private static String mTransferOnlyWifi = "TransferOnlyWifi";//仅在wifi下传输
    private static String mNoticeNoWifi = "NoticeNoWifi";//无Wifi提醒
    /**
     * Initialised from the constant, while the other fields repeat their literal text.
     */
    private static String mNoticeHostOnOff = NOTIFIHOSTONOFF;//主机上下线提醒
    private static String mShowOfflineHost = "showOfflineHost";//显示离线主机
    private static String mTopHostIds = "topids";//置顶主机ids

    /**
     * Example: pid "1234" makes the order key "hostlistOrder_1234"; a null pid yields
     * "hostlistOrder_null" through string concatenation.
     */
    public static void initAccountSPKeyCode(String pid) {
        // Each key is built from its fixed base text, not from the current field, so repeated
        // calls never stack suffixes such as "_a_b".
        setHostListOrderKey("hostlistOrder_" + pid);
        setTransferOnlyWifiKey("TransferOnlyWifi_" + pid);
        setNoticeNoWifi("NoticeNoWifi_" + pid);
        setShowOfflineHost("showOfflineHost_" + pid);
        // Same base text as NOTIFIHOSTONOFF, with the pid appended.
        setNoticeHostOnOff("notifiHotsOnOff_" + pid);
        setTopHostIds("topids_" + pid);
    }
}
