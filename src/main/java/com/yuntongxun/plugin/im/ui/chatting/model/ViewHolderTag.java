/*
 * Carries per-item click context: a tag records the message, its list position and an action type
 * from TagType, and can also hold a row type, a receive flag, a call flag and an image view. Each
 * createTag overload sets a different subset of fields and leaves the rest at Java defaults (0,
 * false, null). Rows such as the transfer rows attach the result to a view so the page's shared
 * listeners can read it, and the context-menu code reads position back from view.getTag().
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.widget.ImageView;

import com.yuntongxun.plugin.im.dao.bean.RXMessage;

/**
 * Item ViewHoolder标签模型，该模型标记holder的一些关键控件。
 */
public class ViewHolderTag {

    /**
     * The constants are plain ints, not an enum, so any int can be stored in type; the values are
     * not contiguous (22 is followed by 33, 35, 41 and 42).
     */
    public static class TagType {
        public static final int TAG_PREVIEW = 0;
        public static final int TAG_VIEW_FILE = 1;
        public static final int TAG_VOICE = 2;
        public static final int TAG_VIEW_PICTURE = 3;
        public static final int TAG_RESEND_MSG = 4;
        public static final int TAG_VIEW_CONFERENCE = 5;
        public static final int TAG_VOIP_CALL = 6;
        public static final int TAG_IM_LOCATION = 7;
        public static final int TAG_SHARE = 8;
        public static final int TAG_SIGHT_VIDEO = 9;
        public static final int TAG_EMOJI_PREVIEW = 10;
        public static final int TAG_IM_REDPACKET = 11;
        public static final int TAG_IM_REDPACKET_ACK = 12;
        public static final int TAG_IM_GROUP_VOTE = 13;
        public static final int TAG_IM_PERSONCARD = 14;
        public static final int TAG_IM_TRANSFER = 15;
        public static final int TAG_IM_APPROVE = 16;
        public static final int TAG_IM_CALL_NOYIFY = 17;
        public static final int TAG_IM_MULTI_MSG = 18;//会 合并转发
        public static final int TAG_BURN_TEXT = 19;
        public static final int TAG_LIVE_APPLY = 20;//申请
        public static final int TAG_URL_TXT = 21;
        public static final int TAG_REFERENCE = 22;
        public static final int TAG_GROUP_LINK_SHARE = 33;
        public static final int TAG_CONFSHARE = 35;
        public static final int TAG_TYPE_LocationShareMsg = 41;// 共享位置
        public static final int TAG_APPLY_JOIN_GROUP = 42;
    }

    public int position;
    public RXMessage detail;
    /**
     * Because TAG_PREVIEW is 0, a tag whose type was never assigned reads as a preview tag.
     */
    public int type;
    public int rowType;
    public boolean receive;
    public boolean voipcall;
    /**
     * Set only by the overload that takes an ImageView; it is null otherwise and is left out of
     * toString.
     */
    public ImageView imageView;

    /**
     * 创建一个 ViewHolder标签
     *
     * @param detail   跟position 会话相一致
     */
    public static ViewHolderTag createTag(RXMessage detail, int type, int position) {
        ViewHolderTag tag = new ViewHolderTag();
        tag.position = position;
        tag.type = type;
        tag.detail = detail;
        return tag;
    }

    public static ViewHolderTag createTag(RXMessage detail, int type, int position, ImageView iv) {
        ViewHolderTag tag = new ViewHolderTag();
        tag.position = position;
        tag.type = type;
        tag.detail = detail;
        tag.imageView = iv;
        return tag;
    }

    /**
     * The only overload that sets rowType and receive; the others leave them at 0 and false.
     */
    public static ViewHolderTag createTag(RXMessage detail, int type, int position, int rowType, boolean rece) {
        ViewHolderTag tag = new ViewHolderTag();
        tag.position = position;
        tag.type = type;
        tag.rowType = rowType;
        tag.detail = detail;
        tag.receive = rece;
        return tag;
    }

    /**
     * Shorthand for a preview tag: type is fixed to TAG_PREVIEW.
     */
    public static ViewHolderTag createTag(RXMessage detail, int position) {
        ViewHolderTag tag = new ViewHolderTag();
        tag.position = position;
        tag.detail = detail;
        tag.type = TagType.TAG_PREVIEW;
        return tag;
    }

    /**
     * The only overload that sets voipcall.
     */
    public static ViewHolderTag createTag(RXMessage detail, int type, int position, boolean voipcall) {
        ViewHolderTag tag = new ViewHolderTag();
        tag.position = position;
        tag.detail = detail;
        tag.type = type;
        tag.voipcall = voipcall;
        return tag;
    }

    @Override
    public String toString() {
        // Lists every field except imageView; detail is rendered through its own toString.
        return "ViewHolderTag{" +
                "position=" + position +
                ", detail=" + detail +
                ", type=" + type +
                ", rowType=" + rowType +
                ", receive=" + receive +
                ", voipcall=" + voipcall +
                '}';
    }
}
