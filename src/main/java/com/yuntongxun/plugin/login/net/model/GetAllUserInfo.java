/*
 * Request body for fetching user information for an account. All three values are stored as given
 * strings, so callers must pass the "0" or non-zero text for the full-or-incremental and zip
 * choices themselves.
 */
package com.yuntongxun.plugin.login.net.model;

public class GetAllUserInfo {
    // 用户帐号
    private String account;
    // 是否取全量的信息，0取全量其他取增量
    private String synctime;
    // 0返回的json字符串不进行压缩，非0则压缩
    private String isZip;

    // 构造函数
    public GetAllUserInfo(String account, String synctime, String isZip) {
        this.account = account;
        this.synctime = synctime;
        this.isZip = isZip;
    }
}
