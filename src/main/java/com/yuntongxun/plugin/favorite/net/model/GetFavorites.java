/*
 * Request payload for fetching favorites, holding the account and the sync time string;
 * FavoriteRequestUtil builds it for the getCollects endpoint.
 */
package com.yuntongxun.plugin.favorite.net.model;

public class GetFavorites {
    private String account;
    private String synctime;

    public GetFavorites(String account, String synctime) {
        this.account = account;
        this.synctime = synctime;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getSynctime() {
        return synctime;
    }

    public void setSynctime(String synctime) {
        this.synctime = synctime;
    }
}
