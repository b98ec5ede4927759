/*
 * Keeps one process-wide slot for the group member callback: the host app stores it through the
 * eagerly created single instance, and the red packet screens read it back from there.
 */
package com.ralnebex.redpacketui.utils;

import com.ralnebex.redpacketui.callback.NotifyGroupMemberCallback;

/**
 * Holds the host app's group member supplier for the red packet screens.
 */
public class RPGroupMemberUtil {
    private static final RPGroupMemberUtil INSTANCE = new RPGroupMemberUtil();
    /**
     * Null until the host sets it; each set replaces the previous callback.
     */
    private NotifyGroupMemberCallback groupMemberListener;

    public static RPGroupMemberUtil getInstance() {
        return INSTANCE;
    }

    public void setGroupMemberListener(NotifyGroupMemberCallback listener) {
        this.groupMemberListener = listener;
    }

    public NotifyGroupMemberCallback getGroupMemberListener() {
        return groupMemberListener;
    }
}
