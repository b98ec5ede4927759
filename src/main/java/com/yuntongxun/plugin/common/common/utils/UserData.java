/*
 * Builds and parses user-data strings of the form UserData={key="value";...} and holds key and
 * type constants for them. One shared instance from getInstance or build keeps entries in an
 * insertion-ordered map: appendUserData and removeUserData edit it, create turns it into text, and
 * setUserData refills it from text. The getResult and getValue methods that take message text
 * never touch that map. Each checks that the key text appears anywhere in the message, then either
 * cuts out the part between the braces or parses the whole text as JSON, and returns "" whenever a
 * step fails. Because getInstance clears the shared map on every call, any earlier reference to
 * the instance loses its entries.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UserData 创建工具,使用方法如下
 * <p>
 * UserData userDataUtil = UserData.getInstance();
 * userDataUtil.appendUserData("key1","value1").appendUserData("key2","value2")
 * </p>
 *
 */

public class UserData {

    /**
     * The one instance that getInstance and build return. Every caller shares it, and with it the
     * map.
     */
    public static UserData mInstance;
    public static final String USER_DATA_PREFIX = "UserData={";
    public static final String USER_DATA_SUFFIX = "}";
    public static final String SEPARTOR = ";";
    /**
     * Entries in insertion order, so create writes them in the order they were first appended.
     * Putting an existing key again replaces its value but keeps its first position.
     */
    public LinkedHashMap<String, String> mUserDataMap = new LinkedHashMap<String, String>();
    /**
     * A static buffer that create rebuilds from the prefix and sets back to null once it is done,
     * so each create call starts from "UserData={".
     */
    public static StringBuffer mUserData;

    public static String NEW_FRIEND_SENDER = "800000001";

    public static class IMMsgType {
        public static final int TXT_TYPE = 1;
        public static final int CMD_TYPE = 26;
    }

    /**
     * Holds map keys and message type codes. The type codes here are strings of digits, while the
     * codes in IMMsgType are ints.
     */
    public static class UserDataKey {
        public static final String READ_INFO_PRE = "readInfo_PRE";
        @Deprecated
        public static final String READ_INFO = "readInfo";
        public static final String READ_UNREAD_COUNT = "readUnreadCount";
        public static final String ORIGINTYPE = "originType";
        /**
         * 表示消息发送出去
         */
        public static final boolean TYPE_IS_SEND = true;
        public static final String TYPE_WBSS = "15";
        public static final String TYPE_CARD = "13";
        public static final String TYPE_RICH_TXT = "11";
        public static final String TYPE_SHNAP_BURN = "10";
        public static final String TYPE_REFERENCE = "30";
        public static final String TYPE_NO_DISTURB = "29";
        public static final String TYPE_STICKY_ON_TOP = "21";
        public static final String TYPE_ONLINE = "20";
        public static final String TYPE_PROFILE_SYNC = "22";
        public static final String TYPE_FRIEND = "25";
        public static final String TYPE_READ_SYNC = "24";
        public static final String TYPE_FORWARD = "23";
        public static final String TYPE_CALL = "18";
        public static final String TYPE_COMBINE_MSG = "14";
        public static final String TYPE_LIVE_CONF = "34";
        public static final String TYPE_CONFSHARE = "35";
        public static final String TYPE_OA = "36";

        public static final String TYPE_LocationShareMsg = "41";//位置共享消息type

        public static final String TYPE_DRAFTSWITCH_TOP = "39";//草稿消息窗口置顶

        public static final String TYPE_TXT_URL = "26";//文本链接消息

        public static final String TYPE_TXT_URL_PARSE = "27";//文本链接消息标签

        public static final String TYPE_GROUP_LINK_SHARE = "33";//群链接消息  群邀请

        public static final String TYPE_SUNLOGIN = "31";

        public static final String TYPE_SYNC_SUNLOGIN = "32";

        public static final String TYPE_ToDoListMsg = "45";

        public static final String TYPE_HGroupInvite_104 = "104";

        public static final String TYPE_BroadCastMsg = "105";//广播操作提示消息

        public static final String TYPE_LargeGroupVerify = "109";//超大群申请加入信息


        public static final String UserData_Json = "json";

        /***
         * 草稿消息
         */
        public static final String RE_EDIT = "re_edit";

        public static final String MESSAGE_TYPE = "com.yuntongxun.rongxin.message_type";

        public static final String INVITE_TYPE = "invite_type";

        public static final String BURN_MODE = "com.yuntongxun.rongxin.burn_mode";

        public static final String APPROVE_MODE = "IM_Mode";
        public static final String GROUP_10089 = "GroupNotice";
        public static final String GROUP_InviteMember = "GroupInviteMember";
        public static final String GROUP_InviteMemberList = "GroupInviteMemberList";
        public static final String GROUP_REMOVE_MEMBER = "GROUP_REMOVE_MEMBER";
        public static final String TYPE_NoticeMsg = "50";
        public static final String BITMAP_OPTIONS = "com.yuntongxun.rongxin.bitmap.ptions";
        public static final String FILENAME = "fileName";

        public static final String CONTACT_PHOTOURL = "contact_photourl";
        public static final String CONTACT_NICKNAME = "contact_nickname";
        public static final String CONTACT_MOBILE = "contact_mobile";
        public static final String CONTACT_SEX = "contact_sex";

        public static final String FILE_NAME = "com.yuntongxun.rongxin.file_name";
        public static final String MEETING_ID = "com.yuntongxun.rongxin.meeting_id";


        public static final String GROUPVOTING_TYPE = "GroupVoting_Type";
        public static final String GroupVoting_Option1 = "GroupVoting_Option1";
        public static final String GroupVoting_Option2 = "GroupVoting_Option2";
        public static final String GROUPVOTING_URL = "GroupVoting_Url";
        public static final String GROUPVOTING_IMAGEURL = "GroupVoting_ImageUrl";
        public static final String GROUPVOTING_TITLE = "GroupVoting_Title";

        public static final String SMSGTYPE = "sMsgType";
        public static final String COMPANY_ID = "company_id";
        public static final String COMPANY_NAME = "company_name";

        public static final String SMILEY_EMOJI = "SmileyEmoji";
        public static final String RICH_TXT = "Rich_text";
        public static final String ONLINE = "online";
        public static final String CONTENT = "content";

    }

    public enum messagType {
        None,
        CardMsg,
        FriendPushMsg,//好友消息单独处理
        VIDEOTOVOICE,
        VOICE_MEETING,
        VIDEO_MEETING,
        VOICE_CALL,
        VIDEO_CALL,
        CALL_RECORD,
        GROUP_NOTICE,
        BurnMsg,
        BurnMsg_OPEN,
        ReadPacketInfoMsg,
        ReadPacketStateMsg,
        GroupVoteMsg,
        GroupVoteStateMsg,
        RICH_IMAGE,
        COORINVITE,
        GOUUSE_APP,
        WBSS_SHOWMSG,
        WBSS_SENDMSG,
        WBSS_HIDE,
        WBSS_VOICE,
        PublicCardMsg,
        PersonalCardMsg,
        MultiMsg,
        APPROVE,
        LOCATION,
        LIVE_APPLY,
        PC_online,
        PC_offline,
        StickyOnTopChanged,
        ProfileChanged,
        Forward_filese,
        NewMsgNotiSetMute,
        TxtUrlMsg,
        TxtFinalUrlMsg,
        Reference,
        HouseKeeper,
        TYPE_CONFSHARE,
        TYPE_OA,
        TYPE_LocationShareMsg,
        TYPE_ToDoListMsg,
        TYPE_HGroupInvite,
        TYPE_GROUP_LINK_SHARE,
        TYPE_NoticeMsg,
        TYPE_LargeGroupVerify;
    }

    public enum burnMode {
        BURN_ON,
        BURN_UNLOCK,
        BURN_OFF;
    }

    public enum anonMode {
        ANON_ON,
        ANON_OFF;
    }

    /**
     * Creates the shared instance once and then clears its map on every call, so the caller always
     * gets an empty builder that is the same object handed out before.
     */
    public static UserData getInstance() {
        if (mInstance == null) {
            mInstance = new UserData();
        }

        mInstance.clear();
        return mInstance;
    }

    private StringBuffer createUserData() {
        mUserData = new StringBuffer(USER_DATA_PREFIX);
        return mUserData;
    }

    /**
     * 向 userData增加新的字段信息
     *
     * @param key
     * @param value
     * @return
     */
    public synchronized UserData appendUserData(String key, String value) {
        // The map is created in its field initializer, so this branch only restores it if it has
        // been set to null.
        if (mUserDataMap == null) {
            mUserDataMap = new LinkedHashMap<String, String>();
        }
        mUserDataMap.put(key, value);
        return this;
    }

    /**
     * 移除指定key 的对应值
     *
     * @param key
     */
    public synchronized UserData removeUserData(String key) {
        if (mUserDataMap != null) {
            mUserDataMap.remove(key);
        }
        return this;
    }

    /**
     * Reads the parsed map, not message text. It returns null both for a missing key and for a key
     * stored with a null value.
     */
    public String getValueByKey(String key) {
        if (mUserDataMap != null && mUserDataMap.containsKey(key)) {
            return mUserDataMap.get(key);
        }
        return null;
    }

    /**
     * Checks the map. The overload that takes message text does a plain substring search instead.
     */
    public boolean containsKey(String key) {
        if (mUserDataMap != null && mUserDataMap.containsKey(key)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 创建创建新的Userdata字符串
     *
     * @return
     */
    public synchronized String create() {

        // Once create has run, mUserData is null, so the buffer is rebuilt here on each call.
        if (mUserData == null) {
            mUserData = createUserData();
        }

        Iterator<Map.Entry<String, String>> it = mUserDataMap.entrySet().iterator();
        Map.Entry<String, String> entry = null;
        String key = null;
        String value = null;

        while (it.hasNext()) {
            entry = it.next();
            key = entry.getKey();
            value = entry.getValue();

            // Entries with a null or empty key are left out. A null value is still written, as the
            // text null between quotes.
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }

            // The prefix "UserData={" is exactly 10 characters, so the separator is only added
            // once at least one entry has been written. For example, a=1 then b=2 gives
            // UserData={a="1";b="2"}.
            if (mUserData.length() > 10) {
                mUserData.append(SEPARTOR);
            }
            mUserData.append(key).append("=").append("\"").append(value).append("\"");
        }

        /**
         * 必须保证字符结尾出现}的情况,这样方便后续的解析
         */
        String data = mUserData.append(USER_DATA_SUFFIX).toString();
        // Clearing the static buffer means the next create does not carry this result over. The
        // map is kept, so calling create again gives the same string.
        mUserData = null;
        return data;
    }

    public synchronized void setUserData(String msgContent) {

        // Blank input leaves the current map untouched.
        if (TextUtil.isEmpty(msgContent)) {
            return;
        }

        // Takes the text between the first "UserData={" and the last "}". When the prefix is
        // missing, findContent returns null and the map is kept as it was.
        msgContent = findContent(msgContent, USER_DATA_PREFIX, USER_DATA_SUFFIX);
        if (msgContent == null) {
            return;
        }
        // 清空缓存map
        mUserDataMap.clear();

        // A segment is stored only when splitting it on "=" gives exactly two parts, and all
        // quotes are removed from the value. For example, a="1";b="x=y" stores a→1, but b splits
        // into three parts and is skipped.
        final String[] entryValue = msgContent.split(SEPARTOR);
        for (String entry : entryValue) {
            String[] entrySet = entry.split("=");
            if (entrySet.length == 2)
                mUserDataMap.put(entrySet[0], entrySet[1].replace("\"", ""));
        }
    }

    /**
     * 根据key 获取对应的Value 值
     *
     * @param msgContent
     * @param key
     * @return
     */
    public String getResultByKey(String msgContent, String key) {
        // A cheap substring check over the whole text. A key that only shows up inside a value
        // still passes, and the JSON lookup below then decides the result.
        if (!containsKey(msgContent, key)) {
            return "";
        }

        /**
         * 用户数据存储在UserData={}中
         */
        msgContent = findContent(msgContent, USER_DATA_PREFIX, USER_DATA_SUFFIX);
        if (TextUtil.isEmpty(msgContent)) {
            return "";
        }
        // Entries are split on ";". When the key is absent, getString throws JSONException, which
        // is caught, and "" is returned.
        JSONObject jsonObject = string2JSON(msgContent, ";");

        try {
            String value = jsonObject.getString(key);
            if (TextUtil.isEmpty(value)) {
                return "";
            }
            return value.replace("\"", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 根据key 获取对应的Value 值
     *
     * @param msgContent
     * @param key
     * @return
     */
    public String getResultJson(String msgContent, String key) {
        if (!containsKey(msgContent, key)) {
            return "";
        }
        /**
         * 用户数据存储在UserData={}中
         */
        msgContent = findContent(msgContent, USER_DATA_PREFIX, USER_DATA_SUFFIX);
        if (TextUtil.isEmpty(msgContent)) {
            return "";
        }
        // Entities are decoded before splitting. Any ";" left over from an entity would otherwise
        // start a new segment.
        msgContent = translation(msgContent);
        JSONObject jsonObject = string2JSON(msgContent, ";");
        try {
            String value = jsonObject.getString(key);
            if (TextUtil.isEmpty(value)) {
                return "";
            }
            // Keeps what lies between the first and last quote of the value. For example, "a"b""
            // gives a"b. A value with no quote at all gives null here.
            value = findContent(value, "\"", "\"");
            if (TextUtil.isEmpty(value)) {
                return "";
            }
            return value;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 从JSON字符串中根据key 获取对应的Value 值
     */
    public String getResultSMsgTypeByKey(String msgContent, String key) {
        // Treats the whole text as one JSON object. Text in the UserData={...} form fails to parse
        // and gives "".
        if (!containsKey(msgContent, key)) {
            return "";
        }

        try {
            JSONObject jsonObject = new JSONObject(msgContent);
            String value = jsonObject.getString(key);
            if (TextUtil.isEmpty(value)) {
                return "";
            }
            return value;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 根据key 获取对应的Value 值
     *
     * @param msgContent
     * @param key
     * @return
     */
    public String getResultTypeByKey(String msgContent, String key) {
        if (!containsKey(msgContent, key)) {
            return "";
        }

        /**
         * 用户数据存储在UserData={}中
         */
        msgContent = findContent(msgContent, USER_DATA_PREFIX, USER_DATA_SUFFIX);

        if (TextUtil.isEmpty(msgContent)) {
            return "";
        }

        // Unlike getResultByKey, entries are split on "," and quotes stay in the value that is
        // returned.
        JSONObject jsonObject = string2JSON(msgContent, ",");

        try {
            String value = jsonObject.getString(key);
            if (TextUtil.isEmpty(value)) {
                return "";
            }
            return value;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 文本链接标签解析 根据key 获取对应的Value 值
     *
     * @param msgContent
     * @param key
     * @return
     */
    public String getTxtUrlResultByKey(String msgContent, String key) {
        if (!containsKey(msgContent, key)) {
            return "";
        }

        try {
            JSONObject jsonObject = null;
            /**
             * 用户数据存储在UserData={}中
             */
            if (msgContent.startsWith(USER_DATA_PREFIX)) {
                msgContent = findContent(msgContent, USER_DATA_PREFIX, USER_DATA_SUFFIX);
                if (TextUtil.isEmpty(msgContent)) {
                    return "";
                }
                jsonObject = string2JSON(msgContent, ";");
            } else {
                jsonObject = new JSONObject(msgContent);
            }
            String value = jsonObject.getString(key);
            if (TextUtil.isEmpty(value)) {
                return "";
            }
            return value.replace("\"", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 根据key 获取对应的Value 值
     *
     * @param msgContent
     * @param key
     * @return
     */
    public String getValuetByKey(String msgContent, String key) {
        // Same as getResultSMsgTypeByKey, except that every quote is removed from the value that
        // is returned.
        if (!containsKey(msgContent, key)) {
            return "";
        }

        try {
            JSONObject jsonObject = new JSONObject(msgContent);
            String value = jsonObject.getString(key);
            if (TextUtil.isEmpty(value)) {
                return "";
            }
            return value.replace("\"", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * An empty or null message gives false. A null key with a non-empty message makes
     * String.contains throw.
     */
    public boolean containsKey(String msgContent, String key) {
        if (!TextUtils.isEmpty(msgContent) && msgContent.contains(key)) {
            return true;
        }
        return false;
    }

    public String findContent(String content, String prefix, String suffix) {
        // Called on a null content, this throws, because indexOf runs before the emptiness check.
        int prefixIndex = content.indexOf(prefix);
        if (prefixIndex < 0) {
            return null;
        }

        prefixIndex += prefix.length();
        try {
            if (!TextUtil.isEmpty(content) && suffix != null) {
                // Uses the last suffix, so nested braces inside values stay in the result. If the
                // suffix is missing, content is returned unchanged, prefix included. If the last
                // suffix comes before the prefix end, substring throws, the exception is caught,
                // and the original content is returned.
                int suffixIndex = content.lastIndexOf(suffix);
                if (suffixIndex > 0) {
                    content = content.substring(prefixIndex, suffixIndex);
                }
            } else {
                // With a null suffix, everything after the prefix is kept.
                content = content.substring(prefixIndex);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }

    public JSONObject string2JSON(String str, String split) {
        JSONObject json = new JSONObject();
        try {
            // split takes a regular expression. The callers pass ";" and ",", which match
            // themselves.
            String[] arrStr = str.split(split);
            for (int i = 0; i < arrStr.length; i++) {
                if (arrStr[i].indexOf('=') < 0) {
                    continue;
                }
                String[] str1 = arrStr[i].split("=");
                // The key is the text before the first "=", and the value is everything after it,
                // quotes included. For example, b="x=y" gives key b and value "x=y" with its
                // quotes. A segment without "=" is skipped, and the keys after it are still read.
                json.put(str1[0], arrStr[i].substring(str1[0].length() + 1));
            }
        } catch (Exception e) {
            // Any exception ends the loop, and the pairs added so far are returned.
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 资源释放
     */
    public synchronized void release() {
        // Clears the entries and the static buffer. The shared instance itself stays in place for
        // the next getInstance.
        if (mUserDataMap != null) {
            mUserDataMap.clear();
            mUserData = null;
        }
    }

    /**
     * For example, "hello" has no "=", so it is stored under UserData_Json. setUserData then finds
     * no prefix and leaves that entry. For "UserData={a=\"1\"}", setUserData parses it into a→1.
     * Null or empty input returns the shared instance cleared.
     */
    public static UserData build(String msgContent) {
        UserData data = UserData.getInstance();
        // getInstance has already cleared the map, so this second clear leaves it empty.
        data.clear();
        if (msgContent != null) {
            if (!TextUtils.isEmpty(msgContent)) {
                if (msgContent.contains("=")) {
                    data.setUserData(msgContent);
                } else {
                    data.appendUserData(UserDataKey.UserData_Json, msgContent);
                }
            }
            // This runs for any non-null input, after the branch above. For prefixed text it
            // clears and refills the map a second time with the same entries.
            data.setUserData(msgContent);
        }
        return data;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Only the map is cleared. mUserData is left alone, unlike in release.
     */
    public synchronized void clear() {
        if (mUserDataMap != null) {
            mUserDataMap.clear();
        }
    }

    private String translation(String input) {
        // "&amp;" is decoded after "&lt;", so "&amp;lt;" becomes "&lt;" and not "<".
        input = input.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").replace("&quot;", "\"").replace("u0026amp;", "&");
        // The check is for a backslash followed by n. When the text has none, every backslash is
        // dropped. When it has one, all backslashes are kept, so escaped newlines stay as they
        // are.
        if (!input.contains("\\n")) {
            return input.replace("\\", "").replace("&copy;", "©");
        } else {
            return input.replace("&copy;", "©");
        }
    }
}
