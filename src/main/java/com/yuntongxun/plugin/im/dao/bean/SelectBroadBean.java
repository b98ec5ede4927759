/*
 * Plain holder for one SELECTBROADBEAN row: a numeric id, a sid, an authorizer name and integer
 * type, and a receiver id and name. All of them can be null, and the getters and setters contain
 * no logic.
 */
package com.yuntongxun.plugin.im.dao.bean;

public class SelectBroadBean {

    /**
     * Stays null until SelectBroadBeanDao inserts the row and writes back the rowid SQLite
     * assigned.
     */
    private Long id;
    private String sid;
    private String authorizerName;
    /**
     * Boxed so it can be null. SelectBroadBeanDao stores -1 the same way as null.
     */
    private Integer authorizerType;
    private String receiverId;
    private String receiverNmae;

    public SelectBroadBean(Long id, String sid, String authorizerName, Integer authorizerType, String receiverId, String receiverNmae) {
        this.id = id;
        this.sid = sid;
        this.authorizerName = authorizerName;
        this.authorizerType = authorizerType;
        this.receiverId = receiverId;
        this.receiverNmae = receiverNmae;
    }

    public SelectBroadBean() {

    }

    public String getAuthorizerName() {
        return authorizerName;
    }

    public void setAuthorizerName(String authorizerName) {
        this.authorizerName = authorizerName;
    }

    public Integer getAuthorizerType() {
        return authorizerType;
    }

    public void setAuthorizerType(Integer authorizerType) {
        this.authorizerType = authorizerType;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getReceiverNmae() {
        return receiverNmae;
    }

    public void setReceiverNmae(String receiverNmae) {
        this.receiverNmae = receiverNmae;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

}
