/*
 * Host hook behind IMPluginHelper.initOfficialAccountParam; a null answer keeps the account id.
 */
package com.yuntongxun.plugin.im.manager;

public interface OfficialAccountListener {
    public String initOfficialAccountParam(String accoutd, int fromSource);
}
