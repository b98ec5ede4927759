/*
 * Each constant pairs a string key with the value used when nothing is stored under it. The enum
 * holds no changing state: the constructor sets two final fields once, and getId and
 * getDefaultValue only read them. The defaults are immutable boxed values or strings, so handing
 * them out lets no caller alter them. Preferences are found by the key string, not by the
 * constant's name, so renaming a constant keeps its stored value, while changing the string loses
 * it.
 */
package com.yuntongxun.plugin.common.common.utils;

/**
 * The keys of the plug-ins' preferences (ECPreferences) with their default values; the type of a
 * default is the type the value is stored with.
 */
public enum ECPreferenceSettings {

    /**
     * Boolean keys default to false for switches that start off and to true where a feature starts
     * on, such as first use, message sounds and notifications.
     */
    APP_FINGERPRINT_LOCK("com.yuntongxun.rongxin.app_fingerprint_lock", Boolean.FALSE),
    /**
     * The only Float default; it must be read back as a float, not an int.
     */
    APP_FONT_SIZE("com.yuntongxun.rongxin.app_font_size", Float.valueOf(1.0F)),
    APP_PASSWORD_LOCK("com.yuntongxun.rongxin.app_password_lock", Boolean.FALSE),
    APP_PASSWORD_LOCK_FAILD_COUNT("com.yuntongxun.rongxin.app_password_lock_faild_count", Integer.valueOf(0)),
    APP_PASSWORD_LOCK_FAILD_TIME("com.yuntongxun.rongxin.app_password_lock_faild_time", Integer.valueOf(0)),
    /**
     * A Long default, unlike the Integer failure count and time above it.
     */
    APP_PASSWORD_LOCK_TIMEOUT_MS("com.yuntongxun.rongxin.app_password_lock_timeout_ms", Long.valueOf(0L)),
    MAP_FUNCTION("com.yuntongxun.rongxin.map_function", ""),
    SETTINGS_APPKEY("com.yuntongxun.rongxin.settings_appkey", ""),
    SETTINGS_APP_BACKGROUND_TAG("com.yuntongxun.rongxin.settings_app_background_tag", Boolean.FALSE),
    SETTINGS_APP_OVERLAY_DIALOG("com.yuntongxun.rongxin.settings_app_overlay_dialog", Boolean.FALSE),
    SETTINGS_AT("com.yuntongxun.rongxin.settings_at", ""),
    SETTINGS_AT_MEMBER("com.yuntongxun.rongxin.settings_at_member", ""),
    SETTINGS_CODEC("com.yuntongxun.rongxin.settings_codec", ""),
    /**
     * Port keys default to Integers: 8085 here, 8090 for the file port and 8888 for LVS. The
     * matching server-address keys default to empty strings.
     */
    SETTINGS_CONNECTOR_PORT("com.yuntongxun.rongxin.settings_connector_port", Integer.valueOf(8085)),
    SETTINGS_CONNECTOR_SERVERIP("com.yuntongxun.rongxin.settings_connector_serverip", ""),
    SETTINGS_ENABLE_ENTER_KEY("com.yuntongxun.rongxin.settings_enable_enter_key", Boolean.FALSE),
    SETTINGS_ENVIRONMENT_ENABLE("com.yuntongxun.rongxin.settings_environment_enable", Boolean.FALSE),
    SETTINGS_FILE_PORT("com.yuntongxun.rongxin.settings_file_port", Integer.valueOf(8090)),
    SETTINGS_FILE_SERVERIP("com.yuntongxun.rongxin.settings_file_serverip", ""),
    SETTINGS_FIRST_USE("com.yuntongxun.rongxin.settings_first_use", Boolean.TRUE),
    SETTINGS_FULLY_EXIT("com.yuntongxun.rongxin.settings_fully_exit", Boolean.FALSE),
    SETTINGS_HISTORY_LOGINED_ACCOUNT("com.yuntongxun.rongxin.settings_history_logined_account", ""),
    SETTINGS_HISTORY_LOGINED_TYPE("com.yuntongxun.rongxin.settings_history_logined_type", ""),
    SETTINGS_HISTORY_LOGIN_URL("com.yuntongxun.rongxin.settings_history_login_url", ""),
    SETTINGS_IS_SHOW_MONITOR("com.yuntongxun.rongxin.settings_is_show_monitor", Boolean.FALSE),
    SETTINGS_IS_SHOW_TALK_OR_VIDEO_SMALLWINDOW("com.yuntongxun.rongxin.settings_is_show_talk_or_video_smallwindow", Boolean.FALSE),
    SETTINGS_KEYBORD_HEIGHT("com.yuntongxun.rongxin.settings_keybord_height", Integer.valueOf(0)),
    SETTINGS_KICKOFF("com.yuntongxun.rongxin.settings_kickoff", Boolean.FALSE),
    SETTINGS_KICKOFF_TEXT("com.yuntongxun.rongxin.settings_kickoff_text", ""),
    SETTINGS_LAYOUTSTATE("com.yuntongxun.rongxin.settings_layoutstate", Integer.valueOf(0)),
    SETTINGS_LOGINED_NAME("com.yuntongxun.rongxin.settings_logined_name", ""),
    SETTINGS_LOGINED_PASSWORD("com.yuntongxun.rongxin.settings_logined_password", ""),
    SETTINGS_LOGINED_USER("com.yuntongxun.rongxin.settings_logined_user", ""),
    SETTINGS_LVS_PORT("com.yuntongxun.rongxin.settings_lvs_port", Integer.valueOf(8888)),
    SETTINGS_LVS_SERVERIP("com.yuntongxun.rongxin.settings_lvs_serverip", ""),
    SETTINGS_MUTE_SHOW_NOTIFY("com.yuntongxun.rongxin.settings_mute_show_notify", Boolean.TRUE),
    SETTINGS_MY_PERSON_LEVEL("com.yuntongxun.rongxin.settings_my_person_level", ""),
    SETTINGS_NEW_MSG_SHAKE("com.yuntongxun.rongxin.settings_new_msg_shake", Boolean.TRUE),
    SETTINGS_NEW_MSG_SOUND("com.yuntongxun.rongxin.settings_new_msg_sound", Boolean.TRUE),
    SETTINGS_PREVIEW_SELECTED("com.yuntongxun.rongxin.settings_preview_selected", Boolean.FALSE),
    SETTINGS_REGIST_AUTO("com.yuntongxun.rongxin.settings_regist_auto", ""),
    SETTINGS_REGIST_ISACTIVE("com.yuntongxun.rongxin.settings_regist_isactive", Boolean.FALSE),
    SETTINGS_SAVE_ACCOUNT("com.yuntongxun.rongxin.settings_save_account", ""),
    /**
     * Integer keys with a default of 1 rather than 0, as also on SETTINGS_WEBVIEW_SIZE.
     */
    SETTINGS_SEARCHMODE("com.yuntongxun.rongxin.settings_searchmode", Integer.valueOf(1)),
    SETTINGS_SERVERIP("com.yuntongxun.rongxin.settings_serverip", ""),
    SETTINGS_SHOW_MEMBER_NAME_GROUPS("com.yuntongxun.rongxin.settings_show_member_name_groups", ""),
    SETTINGS_SHOW_NOTIFY("com.yuntongxun.rongxin.settings_show_notify", Boolean.TRUE),
    SETTINGS_SHOW_NOTIFY_INFO("com.yuntongxun.rongxin.settings_show_notify_info", Boolean.TRUE),
    SETTINGS_TOKEN("com.yuntongxun.rongxin.settings_token", ""),
    SETTINGS_USE_HEAD_SET("com.yuntongxun.rongxin.settings_use_head_set", Boolean.FALSE),
    SETTINGS_WBSS_APPKEY("com.yuntongxun.rongxin.settings_wbss_appkey", ""),
    SETTINGS_WBSS_SERVERIP("com.yuntongxun.rongxin.settings_wbss_serverip", ""),
    SETTINGS_WEBVIEW_SIZE("com.yuntongxun.rongxin.settings_webview_size", Integer.valueOf(1)),
    SETTINGS_YUNTONGXUN_CONFIG("com.yuntongxun.rongxin.settings_yuntongxun_config", ""),
    SETTING_AUTH_TAG("com.yuntongxun.rongxin.setting_auth_tag", ""),
    SETTING_CHATTING_CONTACTID("com.yuntongxun.rongxin.setting_chatting_contactid", ""),
    /**
     * 1024 × 1024 = 1,048,576, computed in int arithmetic and kept as an Integer.
     */
    SET_AUTO_DOWNLOAD_FILE_LENGTH("com.yuntongxun.rongxin.set_auto_download_file_length", Integer.valueOf(1024 * 1024)),
    SET_MSG_Rule_By_Time("com.yuntongxun.rongxin.set_msg_rule_by_time", ""),
    /**
     * 200L × 1024 × 1024 = 209,715,200, computed in long arithmetic because of the L and kept as a
     * Long. The two length keys are therefore read with different types.
     */
    SET_TRANSFER_FILE_LENGTH("com.yuntongxun.rongxin.set_transfer_file_length", Long.valueOf(200L * 1024 * 1024)),
    /**
     * The semicolon ends the constant list, since fields and a constructor follow.
     */
    SID_BROADCAST("com.yuntongxun.rongxin.sid_broadcast", "");

    private final String mId;
    /**
     * Boxed default whose runtime type (Boolean, Integer, Long, Float or String) differs from key
     * to key.
     */
    private final Object mDefaultValue;

    /**
     * Enum constructors are implicitly private and run once per constant when the enum class
     * loads.
     */
    ECPreferenceSettings(String id, Object defaultValue) {
        this.mId = id;
        this.mDefaultValue = defaultValue;
    }

    public String getId() {
        return mId;
    }

    public Object getDefaultValue() {
        return mDefaultValue;
    }
}
