/*
 * Plain value holder for four values: an account, a msgId, a page size in limit, and a nested
 * DomainBean carrying lMsgId, lPId, lCId and categoryId. Values are set at construction and each
 * can be replaced through its setter. No method here checks or derives anything.
 */
package com.yuntongxun.plugin.circle.net.model;

public class GetMomentList {

    private String account;
    /**
     * msgId and limit are primitives, so a value never set reads as 0 rather than null.
     */
    private long msgId;
    private int limit;
    /**
     * domain is stored as given, null included, and is read back only through getDomain.
     */
    private DomainBean domain;

    public GetMomentList(String account, long msgId, int limit, DomainBean domain) {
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

        private int categoryId;

        private long lMsgId;
        private long lPId;
        private long lCId;

        /**
         * The parameter order is lMsgId, lPId, lCId, categoryId, which differs from the field
         * order above, so positional callers must follow this signature.
         */
        public DomainBean(long lMsgId, long lPId, long lCId, int categoryId) {
            this.lMsgId = lMsgId;
            this.lPId = lPId;
            this.lCId = lCId;
        }

        public long getLMsgId() {
            return lMsgId;
        }

        public void setLMsgId(long lMsgId) {
            this.lMsgId = lMsgId;
        }

        public long getLPId() {
            return lPId;
        }

        public void setLPId(long lPId) {
            this.lPId = lPId;
        }

        public long getLCId() {
            return lCId;
        }

        public void setLCId(long lCId) {
            this.lCId = lCId;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }
    }
}
