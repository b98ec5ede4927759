/*
 * Host callbacks for account status notices, each receiving the notice's raw data string.
 */
package com.yuntongxun.plugin.im.manager;

public interface OnAccountStatusListener {

    // 账号离职通知
    public void onUserDeparture(String data);

    // 账号被冻结通知
    public void onAccountFreeze(String data);

    // 账号被删除通知
    public void onAccountDel(String data);

    // 账号修改密码重新登录通知
    public void onUpdatePassword(String data);



}
