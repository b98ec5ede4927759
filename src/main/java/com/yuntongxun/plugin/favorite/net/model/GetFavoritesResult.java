/*
 * Holds the getCollects reply. It carries the favorites added since the given synctime as
 * CollectsBean entries, the ids deleted since then, and the synctime to send on the next request.
 * Fields stay null until filled, so callers should expect missing lists.
 */
package com.yuntongxun.plugin.favorite.net.model;

import java.util.List;

/**
 * Body of the getCollects reply: favorites added and ids deleted since synctime, and the new synctime.
 */
public class GetFavoritesResult {

    /**
     * Entries added or changed since the previous synctime; null when none were filled in.
     */
    private List<CollectsBean> collects;
    /**
     * Integers, while CollectsBean.collectId is a String, so matching a deleted id against a
     * stored favorite needs a conversion.
     */
    private List<Integer> delCollectIds;
    /**
     * Value to store and send with the next request so only later changes come back.
     */
    private String synctime;

    public GetFavoritesResult() {
    }

    public List<CollectsBean> getCollects() {
        return collects;
    }

    public void setCollects(List<CollectsBean> collects) {
        this.collects = collects;
    }

    public List<Integer> getDelCollectIds() {
        return delCollectIds;
    }

    public void setDelCollectIds(List<Integer> delCollectIds) {
        this.delCollectIds = delCollectIds;
    }

    public String getSynctime() {
        return synctime;
    }

    public void setSynctime(String synctime) {
        this.synctime = synctime;
    }

    /**
     * One favorite as the server keeps it; txtContent is the favorite's domain JSON.
     */
    public static class CollectsBean {

        /**
         * Kept as a String, unlike the Integer ids in delCollectIds.
         */
        private String collectId;
        private String type;
        private String fromAccount;
        private String createTime;
        /**
         * Parsed into the detail fields of a Favorite.
         */
        private String txtContent;

        public CollectsBean() {
        }

        public String getCollectId() {
            return collectId;
        }

        public void setCollectId(String collectId) {
            this.collectId = collectId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getFromAccount() {
            return fromAccount;
        }

        public void setFromAccount(String fromAccount) {
            this.fromAccount = fromAccount;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getTxtContent() {
            return txtContent;
        }

        public void setTxtContent(String txtContent) {
            this.txtContent = txtContent;
        }


}

}
