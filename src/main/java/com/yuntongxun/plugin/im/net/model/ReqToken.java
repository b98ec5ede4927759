/*
 * A mutable bean of a user id and a token. It is filled either by the two-argument constructor or
 * by the no-argument constructor followed by the setters.
 */
package com.yuntongxun.plugin.im.net.model;

/**
 * Body of PBS extSys/getToken.
 */
public class ReqToken {

    /**
     * Lets an instance be created empty and filled field by field through the setters.
     */
    public ReqToken() {
    }

    public ReqToken(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    private String userId;
    private String token;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "ReqToken{" + "userId=" + userId + ", " + "token=" + token + "}";
    }

}
