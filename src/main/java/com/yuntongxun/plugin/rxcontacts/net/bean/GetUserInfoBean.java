/*
 * Holds a company id, account and department id plus page size and page number for paged lookups;
 * the page values are primitive ints, so they cannot be null.
 */
package com.yuntongxun.plugin.rxcontacts.net.bean;

public class GetUserInfoBean {

    private Integer compId;
    private String account;
    private Integer departId;
    private int pageSize;
    private int pageNo;

    public GetUserInfoBean(Integer compId, String account, Integer departId, int pageSize, int pageNo) {
        this.compId = compId;
        this.account = account;
        this.departId = departId;
        this.pageSize = pageSize;
        this.pageNo = pageNo;
    }

}
