/*
 * Holds a company id, account and department id set in the constructor; the Integer ids may be
 * null.
 */
package com.yuntongxun.plugin.rxcontacts.net.bean;

public class GetDepartInfoBean {

    private Integer compId;
    private String account;
    private Integer departId;

    public GetDepartInfoBean(Integer compId, String account, Integer departId) {
        this.compId = compId;
        this.account = account;
        this.departId = departId;
    }

}
