package com.yuntongxun.plugin.favorite.net.model;

import java.util.List;

/**
 * Request body of delCollect: the owner and the ids of the favorites to delete.
 */
public class DeleteFavorite {

    private String account;
    private List<String> collectIds;

    public DeleteFavorite() {
    }

    public DeleteFavorite(String account, List<String> collectIds) {
        this.account = account;
        this.collectIds = collectIds;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public List<String> getCollectIds() {
        return collectIds;
    }

    public void setCollectIds(List<String> collectIds) {
        this.collectIds = collectIds;
    }


}
