/*
 * Holds the account and comment id of a delete-comment request.
 */
package com.yuntongxun.plugin.circle.net.model;

/**
 * Request body to delete one comment.
 */
public class DelCommentAction {

    private String account;
    /**
     * A boxed Long, unlike the long ids of the other request bodies, so it can be null, for
     * example after the no-argument constructor.
     */
    private Long commentId;

    public DelCommentAction() {
    }

    public DelCommentAction(String account, Long commentId) {
        this.account = account;
        this.commentId = commentId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public Long getCommentId() {
        return commentId;
    }

    public void setCommentId(Long commentId) {
        this.commentId = commentId;
    }


}
