/*
 * Mutable request body holding only the tenant number, filled through its setter because there is
 * no constructor taking it.
 */
package com.yuntongxun.plugin.login.net.model;

public class FindPersonLevel {

    // [必填] 租户编号
    private String compId;

    public String getCompId() {
        return compId;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }
}
