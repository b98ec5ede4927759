/*
 * Defines bit flags, each a distinct power of two, that are ORed into one int to describe which
 * entrances and selection modes a contact-selection page offers. It also has helpers that combine,
 * test and clear those bits. Composite constants are built with setFlags from the single-bit ones.
 */
package com.yuntongxun.plugin.rxcontacts;

/**主页面类型标记*/
public class SelectFlag {

    /**
     * Although declared before its parts, this gets the right value because the single-bit fields
     * are compile-time constants inlined here: 2|8|256|512|4096 = 4874.
     */
    public static final int TYPE_START_CHAT                 = setFlags(SelectFlag.TYPE_GROUP_ENTRANCE, SelectFlag.TYPE_ENTERPRISE_ENTRANCE, SelectFlag.TYPE_SELECT_MULTI, SelectFlag.TYPE_SINGLE_GROUP, SelectFlag.TYPE_SELF);

    /** 选择通讯录进行操作*/
    public static final int TYPE_SELECT_NEED_RESULT         = 1 << 6;

    public static final int TYPE_SELECT_MOBILE              = 1 << 5;

    /**
     * 8|256|32 = 296, which differs from TYPE_MEETING_NETWORK (264) only by the mobile bit.
     */
    public static final int TYPE_MEETING_LAND               = setFlags(SelectFlag.TYPE_ENTERPRISE_ENTRANCE, SelectFlag.TYPE_SELECT_MULTI, TYPE_SELECT_MOBILE);

    public static final int TYPE_MEETING_NETWORK            = setFlags(SelectFlag.TYPE_ENTERPRISE_ENTRANCE, SelectFlag.TYPE_SELECT_MULTI);

    /***************入口标志*********************/
    /** 群聊入口*/
    public static final int TYPE_GROUP_ENTRANCE             = 1 << 1;
    /** 选择成员入口*/
    public static final int TYPE_MOBILE_ENTRANCE            = 1 << 2;

    public static final int TYPE_ENTERPRISE_ENTRANCE        = 1 << 3;
    /** 品牌服务入口*/
    public static final int TYPE_BRAND_SERVICE_ENTRANCE     = 1 << 4;

    public static final int TYPE_SELECT_ENTERPRISE_ENTRANCE = setFlags(TYPE_ENTERPRISE_ENTRANCE, SelectFlag.TYPE_SELECT_MULTI, SelectFlag.TYPE_SELF);

    public static final int TYPE_MORE_CONTACT               = setFlags(TYPE_GROUP_ENTRANCE, TYPE_ENTERPRISE_ENTRANCE, TYPE_SELECT_NEED_RESULT, SelectFlag.TYPE_SELECT_MULTI);

    public static final int TYPE_SEND_CARD                  = setFlags(TYPE_ENTERPRISE_ENTRANCE, TYPE_BRAND_SERVICE_ENTRANCE);

    public static final int TYPE_SELECT_MULTI               = 1 << 8;

    public static final int TYPE_SINGLE_GROUP               = 1 << 9;

    public static final int TYPE_MULTI_GROUP                = 1 << 10;

    public static final int TYPE_NEW_CHAT                   = 1 << 7;

    /** 多选模板里面: 希望选择自己时候可以显示*/
    public static final int TYPE_SELF                       = 1 << 12;

    public static final int FILTER_FILE_HELPER              = 1 << 11;

    public static final int TYPE_ENSURE_NO_TEXT_LIMIT  =  1 << 13;

    /** 关注的好友*/
    public static final int TYPE_FOCUS_FRIEND  =  1 << 14;


    /**
     * ORs every argument together; with no arguments it returns 0, and duplicates don't change the
     * result.
     */
    public static int setFlags(int... flags) {
        int result = 0;
        for(int flag : flags) {
            result |= flag;
        }
        return result;
    }

    /**
     * True when any bit of flag is set in allSetFlags, so a composite flag passes on partial
     * overlap: isContain(296, 264) and isContain(8, 264) are both true.
     */
    public static boolean isContain(int allSetFlags, int flag) {
        return (allSetFlags & flag) > 0;
    }

    /**
     * Clears every bit of flag and keeps the rest: remove(296, 32) gives 264.
     */
    public static int remove(int allSetFlags, int flag) {
        return (allSetFlags & (~flag));
    }
}
