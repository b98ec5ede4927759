/*
 * Request payload for adding favorites: the saving account plus a list of collected items, each
 * described by the nested bean. FavoriteRequestUtil.addFavorite fills it through the two-argument
 * constructor and wraps it in a Request envelope for the add endpoint.
 */
package com.yuntongxun.plugin.favorite.net.model;

import java.util.List;

public class AddFavorite {
    private String account;
    private List<CollectContentsBean> collectContents;

    /**
     * Leaves both fields null; they can be filled later through the setters.
     */
    public AddFavorite() {}

    public AddFavorite(String account, List<CollectContentsBean> collectContents) {
        this.account = account;
        this.collectContents = collectContents;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public List<CollectContentsBean> getCollectContents() {
        return collectContents;
    }

    public void setCollectContents(List<CollectContentsBean> collectContents) {
        this.collectContents = collectContents;
    }

    /**
     * Describes one collected item as five plain strings: fromAccount, type, url, txtContent and
     * favoriteMsgId. Nothing here validates them.
     */
    public static class CollectContentsBean{
        private String fromAccount;
        private String type;
        private String url;
        private String txtContent;
        private String favoriteMsgId;

        /**
         * The argument order is fromAccount, type, url, txtContent, favoriteMsgId. Callers pass
         * all five positionally, so swapping two strings still compiles.
         */
        public CollectContentsBean(String fromAccount, String type, String url, String txtContent, String favoriteMsgId) {
            this.fromAccount = fromAccount;
            this.type = type;
            this.url = url;
            this.txtContent = txtContent;
            this.favoriteMsgId = favoriteMsgId;
        }

        public String getFromAccount() {
            return fromAccount;
        }

        public void setFromAccount(String fromAccount) {
            this.fromAccount = fromAccount;
        }

        public String getTxtContent() {
            return txtContent;
        }

        public void setTxtContent(String txtContent) {
            this.txtContent = txtContent;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getFavoriteMsgId() {
            return favoriteMsgId;
        }

        public void setFavoriteMsgId(String favoriteMsgId) {
            this.favoriteMsgId = favoriteMsgId;
        }
    }
}
