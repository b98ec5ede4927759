/*
 * Holds the single uuid value read from a scanned login code; it is null until set.
 */
package com.obrevo.rsperson.entity;

/**
 * PC 登录二维码的内容 {uuid}
 */
public class PCScanResultEntity {
    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
