/*
 * Holds a sync time and two string lists, one of attentions to add and one of attentions to
 * cancel, each exposed through plain getters and setters.
 */
package com.yuntongxun.plugin.rxcontacts.net.bean;

import java.util.List;

public class SFContactResponse {

    private String synctime;
    /**
     * Both lists stay null until their setters run, because the class never initialises them.
     */
    private List<String> toAttentions;
    private List<String> cancelAttentions;

    public String getSynctime() {
        return synctime;
    }

    public void setSynctime(String synctime) {
        this.synctime = synctime;
    }

    public List<String> getToAttentions() {
        return toAttentions;
    }

    public void setToAttentions(List<String> toAttentions) {
        this.toAttentions = toAttentions;
    }

    public List<String> getCancelAttentions() {
        return cancelAttentions;
    }

    public void setCancelAttentions(List<String> cancelAttentions) {
        this.cancelAttentions = cancelAttentions;
    }
}
