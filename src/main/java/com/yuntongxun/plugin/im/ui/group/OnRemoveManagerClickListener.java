/*
 * Reports the list position whose remove-manager button was tapped.
 */
package com.yuntongxun.plugin.im.ui.group;

/**
 * 取消群管理员
 *
 */
public interface OnRemoveManagerClickListener {
    public void onRemove(int itemPosition);
}
