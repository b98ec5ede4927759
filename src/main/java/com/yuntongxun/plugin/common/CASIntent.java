/*
 * Holds the string constants that parts of the app share by value: intent action names, keys for
 * intent extras, and a few plain value words. Almost all of them are compile-time constants, so
 * the compiler copies their text into each class that reads them, and a changed value only reaches
 * classes that are recompiled. The two DOWNLOAD_ENTERPRISE result strings are the exception: they
 * are built when the class is initialised, from the package name that RongXinApplicationContext
 * returns. Intent actions match by exact, case-sensitive text, so a sender and its receiver stay
 * paired only while both use the same field.
 */
package com.yuntongxun.plugin.common;

/**
 * Has no methods and no instance state; every member is a static final String.
 */
public class CASIntent {
	// 收到聊天室消息
	public static final String INTENT_RECIVE_CHAT_ROOM = "com.yuntongxun.laidian.intent.CASIntent.INTENT_RECIVE_CHAT_ROOM";
	// 解散聊天室
	public static final String INTENT_CHAT_ROOM_DISMISS = "com.yuntongxun.laidian.intent.CASIntent.INTENT_CHAT_ROOM_DISMISS";
	/**
	 * Shares the CASIntent.INTENT_ prefix with the chat room actions above it, so only the suffix
	 * after the prefix tells these actions apart.
	 */
	public static final String INTENT_CHAT_ROOM_INVITE = "com.yuntongxun.laidian.intent.CASIntent.INTENT_CHAT_ROOM_INVITE";
	
	// 收到系统消息
	public static final String INTENT_RECEIVE_SYSTEM_MESSAGE = "com.yuntongxun.laidian.intent.CASIntent.INTENT_RECEIVE_SYSTEM_MESSAGE";
	/**
	 * Differs from INTENT_RECEIVE_SYSTEM_MESSAGE only in its suffix, so a filter registered for
	 * one of the two never receives the other.
	 */
	public static final String INTENT_IM_RECIVE = "com.yuntongxun.laidian.intent.CASIntent.INTENT_IM_RECIVE";
	// 云通信软件被踢下线
	public static final String INTENT_KICKEDOFF = "com.yuntongxun.laidian.intent.CASIntent.INTENT_KICKEDOFF";
	/**
	 * A separate action from INTENT_KICKEDOFF above, because the two suffixes differ.
	 */
	public static final String INTENT_INVALIDPROXY = "com.yuntongxun.laidian.intent.CASIntent.INTENT_INVALIDPROXY";

	// 检测到P2P功能可用
	public static final String INTENT_P2P_ENABLED = "com.yuntongxun.laidian.intent.CASIntent.INTENT_P2P_ENABLED";

	/**
	 * The telephone and video conference dismiss actions are two separate strings, so each one
	 * needs its own receiver registration.
	 */
	public static final String INTENT_TEL_CONFERENCE_DISMISS = "com.yuntongxun.laidian.intent.CASIntent.INTENT_TEL_CONFERENCE_DISMISS";

	public static final String INTENT_VIDEO_CONFERENCE_DISMISS = "com.yuntongxun.laidian.intent.CASIntent.INTENT_VIDEO_CONFERENCE_DISMISS";

	/**
	 * The field name and its text both read INTETN_CHATTING_CALL, so code that looks the action up
	 * by its text has to use that exact spelling.
	 */
	public static final String INTETN_CHATTING_CALL = "com.yuntongxun.laidian.intent.CASIntent.INTETN_CHATTING_CALL";

	/**
	 * The text repeats INTETN_ after the prefix, which does not follow the field name, so callers
	 * must use the field rather than rebuild the text from the name. It is also a different action
	 * from INTENT_KICKEDOFF.
	 */
	public static final String INTETN_KICKOFF = "com.yuntongxun.laidian.intent.CASIntent.INTETN_INTETN_KICKOFF";

	public static final String INTENT_OVER_INTER_PHONE = "com.yuntongxun.laidian.intent.CASIntent.INTENT_OVER_INTER_PHONE";

	// 云通信软件收到一个虚拟电话请求
	public static final String INTENT_RECIVE_INTER_PHONE = "com.yuntongxun.laidian.intent.CASIntent.INTENT_RECIVE_INTER_PHONE";

	/**
	 * An extra key, not an action: like the other KEY_ fields, it is a short bare word with no
	 * package prefix.
	 */
	public static final String KEY_VOIP_CHATTING = "voip_chatting";

	/**
	 * Keys such as this one are compared as exact text when an extra is read, so the sender and
	 * the reader must use the same constant.
	 */
	public static final String KEY_LOCAL_PHONE_NUMBER = "local_phone";

	/**
	 * The text keeps the PALY spelling of the field name, and a receiver must match it exactly.
	 */
	public static final String INTENT_VOICE_PALY_COMPLETE = "com.yuntongxun.laidian.intent.CASIntent.INTENT_VOICE_PALY_COMPLETE";
	public static final String ACTION_FORCE_DEACTIVE = "com.yuntongxun.laidian.intent.CASIntent.ACTION_FORCE_DEACTIVE";
	public static final String ACTION_ACCOUNT_LOGOUT = "com.yuntongxun.laidian.intent.CASIntent.ACTION_ACCOUNT_LOGOUT";

	
	/**
	 * Uses the HisunIntent prefix instead of CASIntent. The prefix is part of the action, so a
	 * filter written with the CASIntent style of string will not match it.
	 */
	public static final String ACTION_SERVICE_DESTORY = "com.yuntongxun.phone.intent.HisunIntent.ACTION_SERVICE_DESTORY";
	
	/**
	 * Shares the HisunIntent prefix with ACTION_SERVICE_DESTORY and ACTION_ALARM_AT_TIME, but each
	 * has a different suffix.
	 */
	public static final String ACTION_ALARM_TRRIGER = "com.yuntongxun.phone.intent.HisunIntent.ACTION_ALARM_TRRIGER";
	
	public static final String ACTION_ALARM_AT_TIME = "com.yuntongxun.phone.intent.HisunIntent.ACTION_ALARM_AT_TIME";
	
	public static final String ACTION_NULL_CONTACTS_NUMBER = "com.yuntongxun.laidian.intent.CASIntent.ACTION_NULL_CONTACTS_NUMBER";

	/**
	 * The suffix is ACCOUT_INIT_CONTACTS with no ACTION_ in front, so the text does not equal the
	 * field name.
	 */
	public static final String ACTION_ACCOUT_INIT_CONTACTS = "com.yuntongxun.laidian.intent.CASIntent.ACCOUT_INIT_CONTACTS";
	
	/**
	 * ACTION_VIDEO_INTCALL and ACTION_VIDEO_INCALL below differ by one letter and are separate
	 * actions, so picking the wrong field sends the intent to a different receiver.
	 */
	public static final String ACTION_VIDEO_INTCALL = "com.yuntongxun.laidian.intent.CASIntent.ACTION_VIDEO_INTCALL";
	
	public static final String ACTION_VIDEO_OUTCALL = "com.yuntongxun.laidian.intent.CASIntent.ACTION_VIDEO_OUTCALL";
	
	/**
	 * Differs from ACTION_VIDEO_INTCALL above by one letter; each reaches only filters built from
	 * the same field.
	 */
	public static final String ACTION_VIDEO_INCALL = "com.yuntongxun.laidian.intent.CASIntent.ACTION_VIDEO_INCALL";
	
	/**
	 * The VoIP in and out actions have their own strings, separate from the video ones above.
	 */
	public static final String ACTION_VOIP_INCALL = "com.yuntongxun.laidian.intent.CASIntent.ACTION_VOIP_INCALL";
	
	public static final String ACTION_VOIP_OUTCALL = "com.yuntongxun.laidian.intent.CASIntent.ACTION_VOIP_OUTCALL";

	/**
	 * Separate from ACTION_CALL_LOG_INIT and ACTION_IM_VIDEO_CALL_LOG_INIT below; each call log
	 * action carries its own suffix.
	 */
	public static final String ACTION_IM_CALL_LOG_INIT = "com.yuntongxun.laidian.intent.CASIntent.ACTION_IM_CALL_LOG_INIT";
	
	/**
	 * 语音E享呼叫记录
	 */
	public static final String ACTION_CALL_LOG_INIT = "com.yuntongxun.laidian.intent.CASIntent.ACTION_CALL_LOG_INIT";
	
	/**
	 * 保存草稿
	 */
	public static final String ACTION_SAVE_DRAFT = "com.yuntongxun.laidian.intent.ACTION_SAVE_DRAFT";
	/**
	 * 语音E享 直拨
	 */
	public static final String ACTION_COMMON_DIAL_CALL = "com.yuntongxun.laidian.intent.CASIntent.ACTION_COMMON_DIAL_CALL";
	/**
	 * 视频通呼叫记录
	 */
	public static final String ACTION_IM_VIDEO_CALL_LOG_INIT = "com.yuntongxun.laidian.intent.CASIntent.ACTION_IM_VIDEO_CALL_LOG_INIT";
	
	public static final String ACTION_ENTERPRISE_INIT = "com.yuntongxun.laidian.intent.CASIntent.ACTION_ENTERPRISE_INIT";
	
	public static final String ACTION_IM_GROUP_NOTICE_LOG_INIT = "com.yuntongxun.laidian.intent.CASIntent.ACTION_IM_GROUP_NOTICE_LOG_INIT";
	
	public static final String ACTION_ENTERPRISE_BOOK = "com.yuntongxun.laidian.intent.CASIntent.ACTION_ENTERPRISE_BOOK";

	public static final String INTENT_JOIN_GROUP_SUCCESS = "com.yuntongxun.laidian.intent.CASIntent.INTENT_JOIN_GROUP_SUCCESS";

	public static final String INTENT_DISMISS_GROUP = "com.yuntongxun.laidian.intent.CASIntent.INTENT_DISMISS_GROUP";

	public static final String INTENT_REMOVE_FROM_GROUP = "com.yuntongxun.laidian.intent.CASIntent.INTENT_REMOVE_FROM_GROUP";

	public static final String INTENT_DELETE_GROUP_MESSAGE = "com.yuntongxun.laidian.intent.CASIntent.INTENT_DELETE_GROUP_MESSAGE";

	public static final String INTENT_INIT_PRIVATE_GROUP_LIST = "com.yuntongxun.laidian.intent.CASIntent.INTENT_INIT_PRIVATE_GROUP_LIST";

	/**
	 * A bare extra key; its text is in camel case, so lookups must keep that case.
	 */
	public static final String KEY_RAW_CONTACT_ID = "rawContactId";
	
	public static final String KEY_PHONE_NUMBER = "phoneNumber";

	/**
	 * INTENT_CONNECT_CCP and INTENT_DISCONNECT_CCP are a pair of distinct actions that differ only
	 * by the DIS in the suffix.
	 */
	public static final String INTENT_CONNECT_CCP = "com.yuntongxun.laidian.intent.CASIntent.INTENT_CONNECT_CCP";
	public static final String INTENT_DISCONNECT_CCP = "com.yuntongxun.laidian.intent.CASIntent.INTENT_DISCONNECT_CCP";

	/**
	 * The VALUE_DIAL_ strings that follow are plain words rather than prefixed actions.
	 */
	public static final String KEY_NET_DIAL_MODE = "dial_mode";

	public static final String VALUE_DIAL_MODE_DIRECT = "direct_talk";
	public static final String VALUE_DIAL_MODE_BACK = "back_talk";
	public static final String VALUE_DIAL_MODE_FREE = "voip_talk";
	/**
	 * This value is in mixed case while its neighbours are lower case; String.equals is
	 * case-sensitive, so a comparison must use the same case.
	 */
	public static final String VALUE_DIAL_VOIP_INPUT = "VoIPInput";
	// 视频拨打
	public static final String VALUE_DIAL_MODE_VEDIO = "vedio_talk";
	/**
	 * A bare word like the KEY_ fields, with no action prefix.
	 */
	public static final String VALUE_DIAL_SOURCE_PHONE = "srcPhone";

	// 企业邀请
	public static final String INTENT_ENTERPRISE_INVITE = "com.yuntongxun.laidian.intent.CASIntent.INTENT_ENTERPRISE_INVITE";

	/**
	 * This is not a compile-time constant. It is computed once, when the class is first
	 * initialised, by appending to RongXinApplicationContext.getPackageName(). For a package name
	 * "a.b" it becomes "a.b.action.downloadenterprise.success". Reading this field, unlike reading
	 * the inlined constants, runs that initialiser, so the package name lookup happens at that
	 * moment.
	 */
	public static final String DOWNLOAD_ENTERPRISE_SUCCESS = RongXinApplicationContext
			.getPackageName()
			+ ".action.downloadenterprise.success";
	/**
	 * Built in the same initialiser as the success string, with
	 * ".action.downloadenterprise.failure" appended. For package "a.b" it is
	 * "a.b.action.downloadenterprise.failure".
	 */
	public static final String DOWNLOAD_ENTERPRISE_FAILURE = RongXinApplicationContext
			.getPackageName()
			+ ".action.downloadenterprise.failure";

	
	
    /**
     * The three sync strings here use the com.yuntongxun.rongxin prefix, not the laidian one.
     */
    public static final String ACTION_SYNC_GROUP = "com.yuntongxun.rongxin.ACTION_SYNC_GROUP";
    public static final String ACTION_CONTACT_SYNC = "com.yuntongxun.rongxin.ACTION_CONTACT_SYNC";
    public static final String ACTION_CONTACT_SYNC_COMPLETE = "com.yuntongxun.rongxin.ACTION_CONTACT_SYNC_COMPLETE";
    /**
     * GROUP_ID and MESSAGE_ID are bare extra keys, not actions.
     */
    public static final String GROUP_ID = "group_id";
    public static final String MESSAGE_ID = "msg_id";
    /**
     * The field name says USER_ACTIVED, but the text ends in ACTION_SYS_ACTIVED_RECEIVER under the
     * HisunIntent prefix; receivers match the text, not the name.
     */
    public static final String ACTION_USER_ACTIVED = "com.yuntongxun.phone.intent.HisunIntent.ACTION_SYS_ACTIVED_RECEIVER";
    /**
     * Equal to the Android platform's connectivity-change broadcast action, so a filter using it
     * receives the system's network broadcasts rather than one the app defines.
     */
    public static final String ACTION_NET_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    // 同步好友动作
    public static final String ACTION_FRIEND_INIT = "com.yuntongxun.laidian.intent.ACTION_FRIEND_INIT";
    // 注册或者修改密码之后 重新登录进行初始化的广播
    public static final String REGIST_OR_RESET_PWD_RE_LOGIN = "com.yuntongxun.action.intent.regist_or_reset_pwd_re_login";

    /**
     * Shares the android.net.conn prefix with ACTION_NET_CHANGE but is a different string, so it
     * does not match connectivity broadcasts.
     */
    public static final String ACTION_MSG_CHANGE = "android.net.conn.MSG_CHANGEE";
    
    /**
     * The im.intent prefix here is used by several message actions further down too.
     */
    public static final String ACTION_HAS_ECPROPOSERMSG = "com.yuntongxun.im.intent.ACTION_HAS_ECPROPOSERMSG";
    //设置群组屏蔽/不屏蔽
    public static final String ACTION_MSG_NOTICE_SET_MUTE = "com.yuntongxun.action.intent.ACTION_MSG_NOTICE_SET_MUTE";
	// 更新App广播
	public static final String ACTION_APP_UPDATE_RECEIVER = "com.yuntongxun.action.intent.app_update";

	/**
	 * Differs from ACTION_MSG_NOTICE_SET_MUTE by the COUNT_ part, so the two are separate actions.
	 */
	public static final String ACTION_MSG_COUNT_NOTICE_SET_MUTE = "com.yuntongxun.action.intent.ACTION_MSG_COUNT_NOTICE_SET_MUTE";
	// 更新新群组通知
	public static final String ACTION_MSG_GROUP_NOTICE_NEWS = "com.yuntongxun.action.intent.ACTION_MSG_GROUP_NOTICE_NEWS";
	// 设置置顶与取消置顶
	public static final String ACTION_STICKY_ON_TOP = "com.yuntongxun.action.intent.action_sticky_on_top";
	// 设置置顶
	public static final String ACTION_SET_STICKY_ON_TOP = "com.yuntongxun.action.intent.action_set_sticky_on_top";
	// 撤回消息
	public static final String ACTION_MESSAGE_REVOKE = "com.yuntongxun.action.intent.action_message_revoke";
	/**
	 * Both this conference action and ACTION_USER_STATE use the com.yuntongxun.action.intent
	 * prefix.
	 */
	public static final String ACTION_CURRENT_CONF_DEL = "com.yuntongxun.action.intent.current_conf_del";
	public static final String ACTION_USER_STATE = "com.yuntongxun.action.intent.ACTION_USER_STATE";
	/**
	 * The text keeps the warter spelling of the field name.
	 */
	public static final String DOWNLOAD_WARTER_SUCCESS = "com.yuntongxun.action.intent.downloadwarter.success";
	
	/**
	 * A fixed string, unlike the package-derived DOWNLOAD_ENTERPRISE_SUCCESS and FAILURE, so its
	 * value does not change with the package name.
	 */
	public static final String DOWNLOAD_ENTERPRISE = "com.yuntongxun.action.intent.downloadenterprise";
	public static final String ACTION_IMFILTER_VIDYO_MESSAGE = "com.yuntongxun.action.intent.imfilter.vidyo.message";
	
	public static final String ACTION_START_VIDYO_OFF = "com.yuntongxun.action.intent.vidyo.startoff";
	
	public static final String ACTION_INIT_EMEPLOYEE_INFO = "com.yuntongxun.laidian.intent.ACTION_INIT_EMEPLOYEE_INFO";

    /**
     * Uses the plugin.im.action prefix, like ACTION_START_GROUP_SYNC_RECEIVER below.
     */
    public static final String ACTION_START_GROUPMEMBER_SYNC_RECEIVER = "com.yuntongxun.plugin.im.action.groupmember_sync";
	/**
	 * 同步群组和群组人员信息
	 */
	public static final String ACTION_START_GROUP_SYNC = "com.yuntongxun.plugin.im.intent.StartGroupSync";
	/**
	 * 同步群组信息到主UI
	 */
	public static final String ACTION_START_GROUP_SYNC_RECEIVER = "com.yuntongxun.plugin.im.action.group_sync";
	/**
	 * 群成员变更
	 */
	public static final String ACTION_GROUP_MEMBER_CHANGE = "com.yuntongxun.plugin.im.ACTION_GROUP_MEMBER_CHANGE";
	
	/**
	 * Sits beside ACTION_INIT_EMEPLOYEE_INFO and ACTION_INIT_BATCH_EMEPLOYEE_INFO; each of the
	 * three has its own suffix.
	 */
	public static final String ACTION_INIT_GROUPMEMBER_INFO = "com.yuntongxun.laidian.intent.ACTION_INIT_GROUPMEMBER_INFO";
	
	public static final String ACTION_INIT_BATCH_EMEPLOYEE_INFO = "com.yuntongxun.laidian.intent.ACTION_INIT_BATCH_EMEPLOYEE_INFO";
	
	public static final String ACTION_SPECIAL_FOCUS_CONTACT_INIT = "com.yuntongxun.laidian.intent.ACTION_SPECIAL_FOCUS_CONTACT_INIT";
	
	public static final String ACTION_OFFICIAL_ACCOUNT_INIT = "com.yuntongxun.laidian.intent.ACTION_OFFICIAL_ACCOUNT_INIT";
	
	/**
	 * Its text ends in ACTION_INIT_CLIENT_USER_INFO, the same value as the next field, so an
	 * intent sent with either field matches a filter built from either one.
	 */
	public static final String ACTION_INIT_CLIENT_ACCOUNT_INFO = "com.yuntongxun.laidian.intent.ACTION_INIT_CLIENT_USER_INFO";

	/**
	 * Same text as ACTION_INIT_CLIENT_ACCOUNT_INFO, so a receiver cannot tell which of the two
	 * fields the sender used.
	 */
	public static final String ACTION_INIT_CLIENT_USER_INFO = "com.yuntongxun.laidian.intent.ACTION_INIT_CLIENT_USER_INFO";
	
	public static final String ACTION_MOMENT_DELETE = "com.yuntongxun.laidian.intent.ACTION_MOMENT_DELETE";
	
	/**
	 * The circle news actions from here down to ACTION_UPDATE_CIRCLE_NEWS_COMMENT each have their
	 * own suffix.
	 */
	public static final String ACTION_PUSH_CIRCLE_NEWS = "com.yuntongxun.laidian.intent.ACTION_PUSH_CIRCLE_NEWS";
	
	public static final String ACTION_NEW_CIRCLE_NEWS = "com.yuntongxun.laidian.intent.ACTION_NEW_CIRCLE_NEWS";
	
	public static final String ACTION_UPDATE_CIRCLE_NEWS_PRAISE = "com.yuntongxun.laidian.intent.ACTION_UPDATE_CIRCLE_NEWS_PRAISE";
	
	public static final String ACTION_DELETE_CIRCLE_NEWS = "com.yuntongxun.laidian.intent.ACTION_DELETE_CIRCLE_NEWS";
	
	public static final String ACTION_UPDATE_CIRCLE_NEWS_COMMENT = "com.yuntongxun.laidian.intent.ACTION_UPDATE_CIRCLE_NEWS_COMMENT";
	
	public static final String ACTION_UPDATE_CURRENT_ACCOUNT_INFO = "com.yuntongxun.laidian.intent.ACTION_UPDATE_CURRENT_ACCOUNT_INFO";
	
	/**
	 * ACTION_GROUP_DEL, ACTION_SESSION_CHANGE and ACTION_SESSION_DEL share the
	 * com.yuntonxun.ecdemo prefix, which is spelled differently from the other prefixes and must
	 * be kept exactly.
	 */
	public static final String ACTION_GROUP_DEL = "com.yuntonxun.ecdemo.ACTION_GROUP_DEL";
	
	public static final String ACTION_SESSION_CHANGE = "com.yuntonxun.ecdemo.ACTION_SESSION_CHANGE";
	
	public static final String ACTION_SESSION_DEL = "com.yuntonxun.ecdemo.ACTION_SESSION_DEL";
	
	/**
	 * The field name says ACCOUNT, but the text ends in ACTION_QUERY_USER_INFO.
	 */
	public static final String ACTION_QUERY_ACCOUNT_INFO = "com.yuntongxun.laidian.intent.ACTION_QUERY_USER_INFO";
	
	public static final String ACTION_HOUSEKEEPER_MSG_SYNC = "com.yuntongxun.plugin.im.intent.ACTION_HOUSEKEEPER_MSG_SYNC";
	
	public static final String ACTION_HOUSEKEEPER_READ_STATU_SYNC = "com.yuntongxun.plugin.im.intent.ACTION_HOUSEKEEPER_READ_STATU_SYNC";
	
	public static final String ACTION_VOIP_NOTIFICATION_FINISH = "com.yuntongxun.action.intent.ACTION_VOIP_NOTIFICATION_FINISH";
	
	public static final String ACTION_QUERY_MEMBERS_INFO = "com.yuntongxun.action.intent.ACTION_QUERY_MEMBERS_INFO";
	
	/**
	 * A bare extra key in lower case with an underscore.
	 */
	public static final String KEY_SIP_ACCOUNT = "sip_account";
	
	public static final String ACTION_GROUP_STATUS_CHANGE = "com.yuntongxun.action.intent.ACTION_GROUP_STATUS_CHANGE";

	/**
	 * A bare key like KEY_SIP_ACCOUNT, not an action.
	 */
	public static final String KEY_SUBSCRIBE_USER_STATE = "user_state_subscribe";
	
	public static final String ACTION_HELP_MSG_DIALOG = "com.yuntongxun.im.intent.ACTION_HELP_MSG_DIALOG";

	public static final String ACTION_BROADCAST_MSG = "com.yuntongxun.im.intent.ACTION_BROADCAST_MSG";
	
	public static final String ACTION_HELP_MSG = "com.yuntongxun.im.intent.ACTION_HELP_MSG";

	public static final String ACTION_KICK_OFF_CONF = "com.yuntongxun.action.intent.conf_kick_off_conf";
	
	public static final String ACTION_INCOMING_VOICE_VIDEO = "com.yuntongxun.action.intent.action_inComing_voice_video";

	public static final String ACTION_SHOWManageDrawOverlays = "com.yuntongxun.action.intent.ACTION_SHOWManageDrawOverlays";

	public static final String ACTION_MULTI_DEVICE_STATE = "com.yuntongxun.action.intent.ACTION_MULTI_DEVICE_STATE";

	/**
	 * The field name says ONOFFLINE, but the text ends in ACTION_MULTI_DEVICE_ONLINE.
	 */
	public static final String ACTION_MULTI_DEVICE_ONOFFLINE = "com.yuntongxun.action.intent.ACTION_MULTI_DEVICE_ONLINE";

	/**
	 * The text ends in ACTION_MULTI_LOGIN_OUT, without the DEVICE part of the field name.
	 */
	public static final String ACTION_MULTI_DEVICE_LOGIN_OUT = "com.yuntongxun.action.intent.ACTION_MULTI_LOGIN_OUT";

	// 退出会议广播
	public static final String ACTION_EXIT_CONFERENCE = "com.yuntongxun.action.intent.ACTION_EXIT_CONFERENCE";

	// 会议弹框推送刷新会议列表
	public static final String PHONE_CONF_REFRESH_LIST = "com.yuntongxun.action.intent.refresh_conf_list";

	// 会议及时刷新召开中的会议列表
	public static final String PHONE_CONF_REFRESH_NOW_LIST = "com.yuntongxun.action.intent.refresh_conf_now_list";

	/**
	 * CONF_SELF_RESERVE_CONF_NOTIFY and CONF_REMIND_BEFORE_NOTIFY are separate actions under the
	 * same prefix.
	 */
	public static final String CONF_SELF_RESERVE_CONF_NOTIFY  = "com.yuntongxun.action.intent.conf_self_reserve_conf_notify";
	public static final String CONF_REMIND_BEFORE_NOTIFY  = "com.yuntongxun.action.intent.conf_remind_before_notify";

	public static final String PHONE_CONF_MEETING_NOTIFY  = "com.yuntongxun.action.intent.phone_conf_meeting_notify";

	//自动更新 接受广播
	public static final String UPDATE_VER = "com.example.chatapp_UPDATER_VER";
	/**
	 * Shares a prefix family with UPDATE_VER; each of these update strings is told apart only by
	 * the suffix after the underscore.
	 */
	public static final String UPDATE_URL = "com.example.chatapp_UPDATER_URI";
	public static final String UPDATE_SIZE = "com.example.chatapp_UPDATER_SIZE";
	public static final String UPDATER_FORCED = "com.example.chatapp_UPDATER_FORCED";
	public static final String UPDATER_DESC = "com.example.chatapp_UPDATER_DESC";
	public static final String UPDATER_TAG = "com.example.chatapp_UPDATER_TAG";
	/**
	 * Uses the same prefix family as the update strings above, with its own suffix.
	 */
	public static final String SPPED_ATTEN_DANCE = "com.example.chatapp_spped_atten_dance";

	public static final String UPDATE_CLIENT_INFO = "com.yuntongxun.action.intent.update_client_info";

	// 微信登陆回调
	public static final String ACTION_WX_RESPONSE = "com.yuntongxun.action.intent.action_wx_response";

	//是否是第一次登陆到界面
	public static final String ACTION_FIRST_USER = "com.example.chatapp_action_firstuser";
	//红包更新
	public static final String UPDATE_REDPACKET = "com.example.chatapp_update_redpacket";
	//聊天界面检测消息状态驱动动画事件
	public static final String CHATTING_CONTENT_ANIM = "com.yuntongxun.action.intent.chatting_content_anim";
	/**
	 * The three SUN_FLOWER strings are distinct actions under one prefix.
	 */
	public static final String ACTION_SUN_FLOWER_SYNC = "com.yuntongxun.action.intent.ACTION_SUN_FLOWER_SYNC";
	//二维码登陆
	public static final String ACTION_SCAN_QRCODE_LOGIN = "com.yuntongxun.action.intent.ACTION_SCAN_QRCODE_LOGIN";
	public static final String ACTION_SUN_FLOWER_CODE = "com.yuntongxun.action.intent.ACTION_SUN_FLOWER_CODE";
	public static final String ACTION_SUN_FLOWER_CONTROL = "com.yuntongxun.action.intent.ACTION_SUN_FLOWER_CONTROL";
	//推荐好友更新数据接口消息更新
	public static final String UPDATE_CONTACT_RECOMMEND = "com.yuntongxun.action.intent.UPDATE_CONTACT_RECOMMEND";
	/**
	 * This receiver string uses camel case after the prefix, unlike UPDATE_CONTACT_RECOMMEND.
	 */
	public static final String RECEIVE_CONTACT_RECOMMEND = "com.yuntongxun.action.intent.contactRecommendReceiver";
	//会议新消息通知
	public static final String UPDATE_MEETING_NEWS = "com.yuntongxun.action.intent.UPDATE_MEETING_NEWS";
	/**
	 * Follows the same camel case pattern as RECEIVE_CONTACT_RECOMMEND.
	 */
	public static final String RECEIVE_MEETING_NEWS = "com.yuntongxun.action.intent.meetingNewsReceiver";
	//位置共享
	public static final String ACTION_LOCATION_SHARE_ACTIVITY_DESTROY = "com.yuntongxun.action.intent.ACTION_LOCATION_SHARE_ACTIVITY_DESTROY";
	public static final String ACTION_LOCATION_SHARE = "com.yuntongxun.action.intent.ACTION_LOCATION_SHARE";

	/**
	 * The five ACTION_EXPERT_ strings share the CASIntent prefix and differ only in their
	 * suffixes.
	 */
	public static final String ACTION_EXPERT_MAIN = "com.yuntongxun.laidian.intent.CASIntent.ACTION_EXPERT_MAIN";
	public static final String ACTION_EXPERT_LIST_VIEW = "com.yuntongxun.laidian.intent.CASIntent.ACTION_EXPERT_LIST_VIEW";
	public static final String ACTION_EXPERT_DETAIL_VIEW = "com.yuntongxun.laidian.intent.CASIntent.ACTION_EXPERT_DETAIL_VIEW";
	public static final String ACTION_EXPERT_CONMUI = "com.yuntongxun.laidian.intent.CASIntent.ACTION_EXPERT_CONMUI";
	public static final String ACTION_EXPERT_ORDER = "com.yuntongxun.laidian.intent.CASIntent.ACTION_EXPERT_ORDER";
	/**
	 * The show and hide unread actions are separate strings, so a receiver registers for each one
	 * it handles.
	 */
	public static final String ACTION_WORK_UNREAD_SHOW = "com.yuntongxun.laidian.intent.ACTION_WORK_UNREAD_SHOW";
	public static final String ACTION_WORK_UNREAD_HIDE = "com.yuntongxun.laidian.intent.ACTION_WORK_UNREAD_HIDE";

	/**
	 * The text ends in a type-style name, but as a constant it is only ever compared as text.
	 */
	public static final String ACTION_ENTERPRISE_CONTACT_DETAIL = "com.yuntongxun.plugin.rxcontacts.intent.EnterpriseContactDetailUI";

	public static final String ACTION_MSG_BUS_ICON_SWITCH = "com.yuntongxun.im.intent.ACTION_MSG_BUS_ICON_SWITCH";
	/**
	 * Uses the laidian.intent prefix without the CASIntent part.
	 */
	public static final String ACTION_TRANSFER_MESSAGE = "com.yuntongxun.laidian.intent.ACTION_TRANSFER_MESSAGE";
}
