package com.yuntongxun.plugin.im.ui.chatting.model;

/**
 * Row kinds of the chat list. Each constant is found by its key "C" + message kind (from
 * ChattingsRowUtils) + "R" (received) or "T" (sent), and its id is the key of the row in the
 * adapters' row tables. The constants stand in id order, so ordinal() == getId(); NONE only fills
 * position 0.
 */
public enum ChattingRowType {
    NONE(0),
    IMAGE_ROW_RECEIVED(1, "C1R"),
    IMAGE_ROW_TRANSMIT(2, "C1T"),
    FILE_ROW_RECEIVED(3, "C2R"),
    FILE_ROW_TRANSMIT(4, "C2T"),
    VOICE_ROW_RECEIVED(5, "C3R"),
    VOICE_ROW_TRANSMIT(6, "C3T"),
    DESCRIPTION_ROW_RECEIVED(7, "C4R"),
    DESCRIPTION_ROW_TRANSMIT(8, "C4T"),
    CHATTING_SYSTEM(9, "C14R", "C14T"),
    LOCATION_ROW_RECEIVED(10, "C5R"),
    LOCATION_ROW_TRANSMIT(11, "C5T"),
    VOIP_VIDEO_CALL_ROW_RECEIVED(12, "C6R"),
    VOIP_VIDEO_CALL_ROW_TRANSMIT(13, "C6T"),
    SIGHT_ROW_TRANSMIT(14, "C7T"),
    SIGHT_ROW_RECEIVED(15, "C7R"),
    SHARE_ROW_TRANSMIT(16, "C8T"),
    SHARE_ROW_RECEIVED(17, "C8R"),
    EMOJI_ROW_TRANSMIT(18, "C9T"),
    EMOJI_ROW_RECEIVED(19, "C9R"),
    REDPACKET_ROW_RECEIVED(20, "C10R"),
    REDPACKET_ROW_TO(21, "C10T"),
    REDPACKET_ACK_ROW_RECEIVED(22, "C11R"),
    REDPACKET_ACK_ROW_TO(23, "C11T"),
    GROUP_VATE_ROW_RECEIVED(24, "C12R"),
    GROUP_VATE_ROW_TO(25, "C12T"),
    Rich_IMAGE_ROW_RECEIVED(26, "C13R"),
    Rich_IMAGE_ROW_TO(27, "C13T"),
    CARD_ROW_RECEIVED(28, "C15R"),
    CARD_ROW_TO(29, "C15T"),
    TRANSFER_ROW_RECEIVED(30, "C16R"),
    TRANSFER_ROW_TO(31, "C16T"),
    APPROVE_ROW_RECEIVED(32, "C17R"),
    APPROVE_ROW_TO(33, "C17T"),
    MULTI_ROW_RECEIVED(34, "C18R"),
    MULTI_ROW_TRANSMIT(35, "C18T"),
    BURN_TEXT_RECEIVED(36, "C19R"),
    BURN_TEXT_TO(37, "C19T"),
    BURN_VOICE_RECEIVED(38, "C20R"),
    BURN_VOICE_TO(39, "C20T"),
    BURN_IMAGE_RECEIVED(40, "C21R"),
    BURN_IMAGE_TO(41, "C21T"),
    LIVE_APPLY_RECEIVED(42, "C22R", "C22T"),
    TXT_URL_TO(43, "C23T"),
    TXT_URL_RECEIVED(44, "C23R"),
    REFERENCE_RECEIVED(45, "C24R"),
    REFERENCE_TO(46, "C24T"),
    CONFSHARE_ROW_TRANSMIT(47, "C25T"),
    CONFSHARE_ROW_RECEIVED(48, "C25R"),
    LOCATIONSHARE_ROW_TRANSMIT(49, "C26T"),
    LOCATIONSHARE_ROW_RECEIVED(50, "C26R"),
    GROUPLINKSHARE_ROW_TRANSMIT(51, "C27T"),
    GROUPLINKSHARE_ROW_RECEIVED(52, "C27R");

    private final int id;
    private final String[] values;

    ChattingRowType(int id, String... values) {
        this.id = id;
        this.values = values;
    }

    public int getId() {
        return id;
    }

    /**
     * The row for a key such as "C1R", or null when no row has it.
     */
    public static ChattingRowType fromValue(String value) {
        for (ChattingRowType type : values()) {
            for (String v : type.values) {
                if (v.equals(value)) {
                    return type;
                }
            }
        }
        return null;
    }
}
