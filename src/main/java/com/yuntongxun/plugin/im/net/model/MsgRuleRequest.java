/*
 * A mutable bean of three strings (user name, state, type) shared by several rule calls, each
 * field null until set.
 */
package com.yuntongxun.plugin.im.net.model;

/**
 * Body of REST SetMsgRule / GetMsgMute / SetMsgMute.
 */
public class MsgRuleRequest {

    private String userName;
    /**
     * State and type are strings, not numbers, so any numeric codes are carried as text.
     */
    private String state;
    private String type;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "MsgRuleRequest{" + "userName=" + userName + ", " + "state=" + state + ", " + "type=" + type + "}";
    }

}
