package com.yuntongxun.plugin.common.entity;

/**
 * Body of the REST SetMsgRuleByTime/GetMsgRuleByTime calls, and the stored no-disturb rule:
 * state "1" = on, start and end as "HH:mm".
 */
public class SetMsgRuleByTimeRequest {

    private String userName;
    private String state;
    private String startTime;
    private String endTime;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
