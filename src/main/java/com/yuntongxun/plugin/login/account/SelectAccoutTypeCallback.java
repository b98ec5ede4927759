/*
 * Receives the sub-menu entry the user picked from the account-type menu.
 */
package com.yuntongxun.plugin.login.account;

import com.yuntongxun.plugin.common.common.menu.SubMenu;

public interface SelectAccoutTypeCallback {

    void OnclickAccout(SubMenu subMenu);
}
