package com.yuntongxun.plugin.login.account;

/**
 * The login plugin's account login screen under the name its callers start (chat logout,
 * password change): the screen of LoginActivityOfConfPlugin, which also reads the extra
 * "update_password".
 */
public class LoginActivity extends LoginActivityOfConfPlugin {
}
