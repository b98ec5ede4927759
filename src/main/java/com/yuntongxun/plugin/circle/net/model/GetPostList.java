/*
 * Plain value holder with the same outer shape as GetMomentList: account, msgId, limit and a
 * nested DomainBean. Here the DomainBean pairs an lMsgId with a friend_account string instead of
 * the id and category fields. Every field is set by the constructor and exposed through a getter
 * and setter pair, with no validation.
 */
package com.yuntongxun.plugin.circle.net.model;

public class GetPostList {

    private String account;
    private long msgId;
    private int limit;
    private DomainBean domain;

    public GetPostList(String account, long msgId, int limit, DomainBean domain) {
        this.account = account;
        this.msgId = msgId;
        this.limit = limit;
        this.domain = domain;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public DomainBean getDomain() {
        return domain;
    }

    public void setDomain(DomainBean domain) {
        this.domain = domain;
    }

    public static class DomainBean {

        private long lMsgId;
        /**
         * friend_account is stored exactly as passed, null or empty included, and nothing here
         * checks it.
         */
        private String friend_account;

        public DomainBean(long lMsgId, String friend_account) {
            this.lMsgId = lMsgId;
            this.friend_account = friend_account;
        }

        public long getLMsgId() {
            return lMsgId;
        }

        public void setLMsgId(long lMsgId) {
            this.lMsgId = lMsgId;
        }

        /**
         * The accessors keep the underscore in their names, giving getFriend_account and
         * setFriend_account.
         */
        public String getFriend_account() {
            return friend_account;
        }

        public void setFriend_account(String friend_account) {
            this.friend_account = friend_account;
        }
    }
}
