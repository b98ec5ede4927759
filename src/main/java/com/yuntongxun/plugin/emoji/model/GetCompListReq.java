package com.yuntongxun.plugin.emoji.model;

/**
 * Body of the company emoji package list request: company id and the page wanted.
 */
public class GetCompListReq {
    private int compId;
    private int page;
    private int pageSize;

    public GetCompListReq(int compId, int page, int pageSize) {
        this.compId = compId;
        this.page = page;
        this.pageSize = pageSize;
    }
}
