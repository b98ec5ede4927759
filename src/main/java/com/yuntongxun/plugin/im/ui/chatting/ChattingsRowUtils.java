/*
 * Maps a message to an int row kind in steps a caller can chain. The two-argument overload maps
 * the SDK type alone. The three-argument overload sends non-text types there and refines text
 * messages by user-data keys, an add-friend check and a transfer check. getMessageExType then
 * replaces a base kind when the user data names an extended type. Null or unlisted inputs fall
 * back to TEXT or to the given base.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.common.RedPacketUtil;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;

/**
 * Message kind of a chat row. The list adapters look the row up by "C" + kind + "R" (received)
 * or "T" (sent) in ChattingRowType, so every kind returned here has its two keys there. Kind 14
 * is the system/notice row, always drawn as received.
 */
public class ChattingsRowUtils {

    /**
     * The values run from 1 to 27 in steps of one and form the row keys, so changing one changes
     * the key it builds; for example, a sent TEXT is C4T.
     */
    public static final int IMAGE = 1;
    public static final int FILE = 2;
    public static final int VOICE = 3;
    public static final int TEXT = 4;
    public static final int LOCATION = 5;
    public static final int CALL = 6;
    public static final int VIDEO = 7;
    public static final int SHARE = 8;
    public static final int EMOJI = 9;
    public static final int RED_PACKET = 10;
    public static final int RED_PACKET_ACK = 11;
    public static final int GROUP_VOTE = 12;
    public static final int RICH_IMAGE = 13;
    public static final int SYSTEM = 14;
    public static final int CARD = 15;
    public static final int TRANSFER = 16;
    public static final int APPROVE = 17;
    public static final int MULTI = 18;
    public static final int BURN_TEXT = 19;
    public static final int BURN_VOICE = 20;
    public static final int BURN_IMAGE = 21;
    public static final int LIVE_APPLY = 22;
    public static final int TXT_URL = 23;
    public static final int REFERENCE = 24;
    public static final int CONF_SHARE = 25;
    public static final int LOCATION_SHARE = 26;
    public static final int GROUP_LINK_SHARE = 27;

    /**
     * Kind by the SDK message type alone.
     */
    public static int getChattingMessageType(ECMessage.Type type, RXMessage msg) {
        // A null type falls back to TEXT, so such a message still gets a row.
        if (type == null) {
            return TEXT;
        }
        // msg is not read in this overload.
        switch (type) {
            case IMAGE:
                return IMAGE;
            case FILE:
                return FILE;
            case VOICE:
                return VOICE;
            case VIDEO:
                return VIDEO;
            case LOCATION:
                return LOCATION;
            case RICH_TEXT:
                return SHARE;
            // CMD, STATE and FRIEND all share the system row.
            case CMD:
            case STATE:
            case FRIEND:
                return SYSTEM;
            case TXT:
            // Any type without a case of its own lands here as text.
            default:
                return TEXT;
        }
    }

    /**
     * Kind of a text message refined by its user data: group/friend notices are system rows,
     * transfers, custom emoji and plain text keep their own rows.
     */
    public static int getChattingMessageType(ECMessage.Type type, String userData, RXMessage msg) {
        // Only TXT goes further, so user data on, say, an image never reaches the checks below.
        if (type != ECMessage.Type.TXT) {
            return getChattingMessageType(type, msg);
        }
        // The checks run in order and the first match wins: user data containing both keys gives a
        // system row, not an emoji.
        if (!TextUtils.isEmpty(userData)) {
            // contains is a substring test, so the key matches anywhere in the user data.
            if (userData.contains(UserData.UserDataKey.GROUP_10089)) {
                return SYSTEM;
            }
            if (userData.contains(UserData.UserDataKey.SMILEY_EMOJI)) {
                return EMOJI;
            }
        }
        if (msg != null) {
            // The friend check needs non-empty user data; the transfer check does not.
            if (!TextUtils.isEmpty(userData) && isAddFriend(msg)) {
                return SYSTEM;
            }
            // A non-null result from isTransferMsg marks a transfer.
            if (RedPacketUtil.getInstance().isTransferMsg(msg) != null) {
                return TRANSFER;
            }
        }
        // For example, TXT with empty user data and a msg that is not a transfer ends here as TEXT
        // (4).
        return TEXT;
    }

    private static boolean isAddFriend(RXMessage msg) {
        // A runtime exception inside the friend check counts as not a friend message rather than
        // breaking row selection.
        try {
            return msg.isAddFriendMessage();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Kind of a message whose user data names an extended type; base is the kind by SDK type and
     * is kept for types that have no row of their own.
     */
    public static int getMessageExType(int base, ECMessage.Type type, UserData.messagType msgType) {
        // With no extended type, base comes back unchanged.
        if (msgType == null) {
            return base;
        }
        switch (msgType) {
            case BurnMsg:
            case BurnMsg_OPEN:
                // Burn rows exist only for voice, image and text; a burn file keeps its base, for
                // example FILE (2).
                if (type == ECMessage.Type.VOICE) {
                    return BURN_VOICE;
                }
                if (type == ECMessage.Type.IMAGE) {
                    return BURN_IMAGE;
                }
                if (type == ECMessage.Type.TXT) {
                    return BURN_TEXT;
                }
                return base;
            // Grouped cases share one row, as vote and vote-state do here.
            case GroupVoteMsg:
            case GroupVoteStateMsg:
                return GROUP_VOTE;
            case ReadPacketInfoMsg:
                return RED_PACKET;
            case ReadPacketStateMsg:
                return RED_PACKET_ACK;
            case RICH_IMAGE:
                return RICH_IMAGE;
            case CardMsg:
            case PersonalCardMsg:
            case PublicCardMsg:
                return CARD;
            case APPROVE:
                return APPROVE;
            case MultiMsg:
                return MULTI;
            // Call records and WBSS_SHOWMSG both use the call row.
            case CALL_RECORD:
            case WBSS_SHOWMSG:
                return CALL;
            case LOCATION:
                return LOCATION;
            case LIVE_APPLY:
                return LIVE_APPLY;
            case TxtUrlMsg:
            case TxtFinalUrlMsg:
                return TXT_URL;
            case Reference:
                return REFERENCE;
            case TYPE_CONFSHARE:
                return CONF_SHARE;
            case TYPE_LocationShareMsg:
                return LOCATION_SHARE;
            case TYPE_GROUP_LINK_SHARE:
                return GROUP_LINK_SHARE;
            // Notice, invite and verification types all reuse SYSTEM.
            case GROUP_NOTICE:
            case TYPE_HGroupInvite:
            case TYPE_NoticeMsg:
            case TYPE_LargeGroupVerify:
                return SYSTEM;
            // Extended types not listed keep base, so a new constant needs a case here and both
            // keys in ChattingRowType to get a row of its own.
            default:
                return base;
        }
    }
}
