package com.yuntongxun.plugin.emoji.model;

/**
 * Body of the personal emoji list request: the account and the page wanted.
 */
public class GetPersonListReq {
    private String account;
    private int page;
    private int pageSize;

    public GetPersonListReq(String account, int page, int pageSize) {
        this.account = account;
        this.page = page;
        this.pageSize = pageSize;
    }
}
