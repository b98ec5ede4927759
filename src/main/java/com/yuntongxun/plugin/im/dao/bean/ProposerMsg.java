package com.yuntongxun.plugin.im.dao.bean;

/**
 * A request to join a group, stored in PROPOSERMSG (see ProposerMsgDao). status is -1 while no
 * answer is stored, 1 once the request was accepted.
 */
public class ProposerMsg {

    private Long id;
    private String proposer;
    private String groupId;
    private int status = -1;
    private String nickName;

    public ProposerMsg() {
    }

    public ProposerMsg(Long id, String proposer, String groupId, Integer status, String nickName) {
        this.id = id;
        this.proposer = proposer;
        this.groupId = groupId;
        setStatus(status);
        this.nickName = nickName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProposer() {
        return proposer;
    }

    public void setProposer(String proposer) {
        this.proposer = proposer;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getStatus() {
        return status;
    }

    /**
     * A null status (a NULL column) is kept as -1, the "no value" the DAO leaves unbound.
     */
    public void setStatus(Integer status) {
        this.status = status == null ? -1 : status;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
