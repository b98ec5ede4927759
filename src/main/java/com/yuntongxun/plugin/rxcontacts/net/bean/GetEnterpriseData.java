package com.yuntongxun.plugin.rxcontacts.net.bean;

/**
 * Request body of corpInfo: the company whose departments and people are asked for.
 */
public class GetEnterpriseData {

    private String corpId;

    public GetEnterpriseData(String corpId) {
        this.corpId = corpId;
    }

    public String getCorpId() {
        return corpId;
    }
}
