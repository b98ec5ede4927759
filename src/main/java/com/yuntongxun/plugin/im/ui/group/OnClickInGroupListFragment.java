/*
 * Callbacks for a group list: a tapped group, and the group count.
 */
package com.yuntongxun.plugin.im.ui.group;

import com.yuntongxun.plugin.im.ui.group.model.DemoGroup;

public interface OnClickInGroupListFragment {
    void onListItemClick(DemoGroup group);
    void onGroupCount(int count);
}
