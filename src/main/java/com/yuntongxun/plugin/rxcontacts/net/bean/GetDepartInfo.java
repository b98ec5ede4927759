/*
 * Holds a company id and sync time, set only through the constructor.
 */
package com.yuntongxun.plugin.rxcontacts.net.bean;

public class GetDepartInfo {

    private String companyid;
    private String synctime;

    public GetDepartInfo(String companyid, String synctime) {
        this.companyid = companyid;
        this.synctime = synctime;
    }

}
