/*
 * Callback reporting success with an id string, or failure with a reason string.
 */
package com.yuntongxun.plugin.im.presentercore.view;

public interface BroadcastView {

    void success(String id);

    void failure(String reason);

}
