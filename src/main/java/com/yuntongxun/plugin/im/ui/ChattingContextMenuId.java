/*
 * Distinct integer ids, 1 through 11, for the entries of a chat message context menu. No entry
 * uses 0, and each value is unique, so a selected id maps back to exactly one action.
 */
package com.yuntongxun.plugin.im.ui;

public class ChattingContextMenuId {

    public static final int MENU_ID_COPY = 0x01;
    public static final int MENU_ID_TRANSMIT = 0x02;
    public static final int MENU_ID_RESEND = 0x03;
    public static final int MENU_ID_COLLECT = 0x04;
    public static final int MENU_ID_REVOKE = 0x05;
    public static final int MENU_ID_DELETE = 0x06;
    public static final int MENU_ID_MORE = 0x07;
    public static final int MENU_ID_QUOTE = 0x08;
    public static final int MENU_ID_EMOJI = 0x09;
    public static final int MENU_ID_REPLY = 0x0A;
    public static final int MENU_ID_TODOLISTMSG = 0x0B;

}
