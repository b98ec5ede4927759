/*
 * Callbacks from the organization and search views to their host, plus the selection questions it
 * inherits from OnSelectAttachListener.
 */
package com.yuntongxun.plugin.rxcontacts.enterprise.stub;

import com.yuntongxun.plugin.greendao3.helper.RXEmployee;

/**
 * 组织架构与搜索回调
 */
public interface OnEnterpriseAttachListener extends OnSelectAttachListener {

    // 当正在滚动过程中，隐藏键盘
    void onScrollStateChanged();

    // 搜索框清除
    void clearSearch();

    // 搜索结束
    void onSearchEnd(String keywords, int resultCount);

    // 是否快速滚动
    void onScrolling(boolean fling);

    //组织架构id
    void onDepartmentSelected(int depId);

    boolean onEmployeeClick(RXEmployee entity);

}
