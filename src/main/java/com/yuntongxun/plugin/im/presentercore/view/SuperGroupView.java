/*
 * Callback reporting success, or failure with a reason string.
 */
package com.yuntongxun.plugin.im.presentercore.view;

public interface SuperGroupView {

    void success();

    void failure(String reason);

}
