package com.yuntongxun.plugin.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;

import java.util.Locale;

/**
 * The plug-ins' configuration: server addresses and app credentials (kept in the preferences that
 * the login writes through setConfig, and loaded into the fields by initBaseIp) and the feature
 * switches.
 */
public class RXConfig {

    /** The local server setting (system property rsperson.server, scheme://host[:port]), or null. */
    private static final String SERVER = System.getProperty("rsperson.server");
    /** host[:port] of that setting, or null. */
    private static final String SERVER_HOST = SERVER != null ? SERVER.substring(SERVER.indexOf("://") + 3) : null;

    /** Scheme prefixed to the REST host. */
    public static String BASE_HTTPS = SERVER != null ? SERVER.substring(0, SERVER.indexOf("://") + 3) : "https://";
    public static String BASE_PORT = "8883";
    /** PBS app server, ends with "/"; the stored SETTINGS_SERVERIP replaces it. */
    public static String BASE_URL = SERVER != null ? SERVER + "/" : "https://203.0.113.5:8883/";
    /** REST host (host[:port], no scheme); config_rest_host replaces it. */
    public static String REST_HOST = SERVER_HOST != null ? SERVER_HOST : "";
    public static String APP_ID = "";
    public static String APP_TOKEN = "";
    public static String APP_NAME = "";
    /** JSON array text of the LVS addresses (host[:port]); config_lvs replaces it. */
    public static String LVS_ARRAY = SERVER_HOST != null ? "[\"" + SERVER_HOST + "\"]" : "";
    /** JSON array text of the file server addresses (host[:port]); config_fileserver replaces it. */
    public static String FILESERVER_ARRAY = SERVER_HOST != null ? "[\"" + SERVER_HOST + "\"]" : "";
    /** Document space service, ends with "/". */
    public static String FILE_SPACE_RUL = SERVER != null ? SERVER + "/filespace/" : "https://203.0.113.5:8443/filespace/";
    /** Circle (moments) server, scheme://host[:port] without the trailing "/"; config_circle_ip replaces it. */
    public static String CIRCLE_IP = SERVER != null ? SERVER : "https://203.0.113.5:8881";
    /** Red packet server host (no scheme); config_red_packet_ip replaces it. */
    public static String RED_PACKET_IP = SERVER_HOST != null ? SERVER_HOST : "203.0.113.5:8882";
    /** Approval server host (no scheme); config_approve_id replaces it. */
    public static String APPROVE_IP = SERVER_HOST != null ? SERVER_HOST : "";
    public static String WX_APP_ID = "YOUR_WX_APP_ID";
    /** Largest file that may be sent, as text like "500m"; empty means the default. */
    public static String maxFileSize = "";
    /** 1: new group chats are discussions, else groups. */
    public static int GROUP_TYPE = 0;
    /** What AppMgr.getMapFunction() holds when the app language is traditional Chinese. */
    public static final String TRADITIONAL_CHINESE = Locale.TRADITIONAL_CHINESE.toString();

    // feature switches
    public static boolean BIG_ADDRESS_BOOK = false;
    public static boolean IS_OPEN_PLUGIN_SWITCH = false;
    public static boolean SEND_FILE_ENCREYPYTE = false;
    public static boolean BREAKPOINT_RESUME = false;
    public static boolean USER_UNIFIED_CERTIFICATION = false;
    public static boolean LOGIN_FACE = false;
    public static boolean INVITE_CODE = false;
    public static boolean isTaiWanVersion = false;
    public static boolean isShowRecentContacts = false;
    public static boolean isVoipSmallWindows = false;
    public static boolean UPDATE_MESSAGE_READ_STATUS = true;
    public static boolean MESSAGE_READ_STATUS = true;
    public static boolean MESSAGE_NOTICE_READ_COUNT = true;
    public static boolean SHOW_USER_STATE = true;
    public static boolean SHOW_CHAT_USER_STATE = false;
    public static boolean SHOW_LOCAL_VIDEO = true;
    public static boolean SHOW_ENTERPRISE = true;
    public static boolean SCAN_CODE_GROUP = true;
    public static boolean BUILD_GROUP = true;
    public static boolean UPGRADE_GROUP = true;
    public static boolean MSG_NOTICE_SET_MUTE = true;
    public static boolean MSG_NOTICE_SET_SINGLE_MUTE = true;
    public static boolean IGNORE_STICKY_ON_TOP_SYNC = false;
    public static boolean CLOSE_REPLY_INVITE = false;
    public static boolean MENU_ID_QUOTE = true;
    public static boolean CHAT_SHOW_RIGHT_PHONE_ICON = false;

    static {
        initBaseIp();
    }

    /**
     * Stores a server-given setting (config_connector, config_lvs, config_fileserver,
     * config_rest_host, config_appid, config_apptoken, config_circle_ip, ...) in the preferences,
     * where initBaseIp and the IM code read it.
     */
    public static void setConfig(String key, String value) {
        SharedPreferences sp = ECPreferences.getSharedPreferences();
        if (sp == null || key == null) {
            return;
        }
        sp.edit().putString(key, value == null ? "" : value).commit();
    }

    /**
     * Loads the addresses and credentials from the preferences into the fields; a setting not
     * stored keeps the field's value.
     */
    public static void initBaseIp() {
        Context context = RongXinApplicationContext.getContext();
        SharedPreferences sp = ECPreferences.getSharedPreferences();
        if (context == null || sp == null) {
            return;
        }
        if (APP_NAME.isEmpty()) {
            APP_NAME = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        }
        String serverIp = sp.getString(ECPreferenceSettings.SETTINGS_SERVERIP.getId(), "");
        if (!serverIp.isEmpty()) {
            BASE_URL = serverIp.endsWith("/") ? serverIp : serverIp + "/";
        }
        REST_HOST = read(sp, "config_rest_host", REST_HOST);
        APP_ID = read(sp, "config_appid", APP_ID);
        APP_TOKEN = read(sp, "config_apptoken", APP_TOKEN);
        LVS_ARRAY = read(sp, "config_lvs", LVS_ARRAY);
        FILESERVER_ARRAY = read(sp, "config_fileserver", FILESERVER_ARRAY);
        CIRCLE_IP = read(sp, "config_circle_ip", CIRCLE_IP);
        RED_PACKET_IP = read(sp, "config_red_packet_ip", RED_PACKET_IP);
        APPROVE_IP = read(sp, "config_approve_id", APPROVE_IP);
    }

    private static String read(SharedPreferences sp, String key, String current) {
        String value = sp.getString(key, "");
        return value == null || value.isEmpty() ? current : value;
    }

    /** Whether this build is the ChicTalk variant of the platform. */
    public static boolean isChicTalkPlatform() {
        return false;
    }

    /** Whether this build is the RongXin variant of the platform. */
    public static boolean isRongXinPlatform() {
        return false;
    }

    public static boolean isRongXin() {
        return isRongXinPlatform();
    }
}
