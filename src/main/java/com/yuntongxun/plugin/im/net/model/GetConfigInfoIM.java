/*
 * Holds a single compId string, read and written through plain accessors.
 */
package com.yuntongxun.plugin.im.net.model;

public class GetConfigInfoIM {

    private String compId;

    public String getCompId() {
        return compId;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }
}
