/*
 * Contract for one kind of organization row: its view type, building or reusing its view, and
 * binding an RXOrganization into its IHolder.
 */
package com.yuntongxun.plugin.rxcontacts.enterprise.stub;

import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.plugin.common.ui.RongXinFragment;

public interface IOrganizationRow {

    int getViewType();

    void buildData(RongXinFragment fragment, OnEnterpriseAttachListener listener, final IHolder holder, RXOrganization entity, int pos);

    View buildView(LayoutInflater inflate, View convertView);
}
