package com.yuntongxun.plugin.im.manager;

/**
 * Told by MessageFilter when a whiteboard message opens (wbssType 1) or closes (wbssType 2) a
 * whiteboard; userData is the message's user data.
 */
public interface OnFilterWbssMessageListener {
    void onStartWbss(String userData);

    void onHideWbss(String userData);
}
