/*
 * Callback a presenter uses to hand a list of special-focus employees to its view.
 */
package com.yuntongxun.plugin.rxcontacts.specialfocus.presenter;

import com.yuntongxun.plugin.greendao3.helper.RXEmployee;

import java.util.List;

/**
 * Desciption: 特别关注联系人
 */

public interface ISFContactView {

    void onLoadSFContacts(List<RXEmployee> employee);
}
