package com.ralnebex.redpacketsdk.bean;

/**
 * A group member offered as receiver of an exclusive red packet.
 */
public class RPUserBean {
    public String userId;
    public String userNickname;
    public String userAvatar;
}
