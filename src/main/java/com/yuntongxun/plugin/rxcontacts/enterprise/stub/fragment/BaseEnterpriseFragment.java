/*
 * Abstract contract for enterprise contact fragments: subclasses handle collapsing and expanding a
 * search view, keyword changes, refresh notifications and going back.
 */
package com.yuntongxun.plugin.rxcontacts.enterprise.stub.fragment;

import com.yuntongxun.plugin.common.ui.BaseFragment;

public abstract class BaseEnterpriseFragment extends BaseFragment {

    public abstract void startCollapseView();
    public abstract void startExpandSearchView();

    public abstract void onSearchTextChange(String keyword);
    public abstract void notifyChange();
    public abstract void notifySearchChange();

    public abstract boolean enterGoBack();
}
