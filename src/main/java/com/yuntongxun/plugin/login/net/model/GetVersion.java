/*
 * Request body with account, version and type strings set once by the constructor; the
 * package-private fields have no accessors.
 */
package com.yuntongxun.plugin.login.net.model;

public class GetVersion {

    String account;
    String version;
    String type;

    public GetVersion(String account, String version, String type) {
        this.account = account;
        this.version = version;
        this.type = type;
    }
}
