package com.yuntongxun.plugin.favorite.net.model;

import java.util.List;

/**
 * Body of the addCollect (and delCollect) reply: the ids given to the new favorites, in request order, and their creation time.
 */
public class AddFavoriteResult {

    private List<String> collectIds;
    private String createTime;

    public AddFavoriteResult() {
    }

    public List<String> getCollectIds() {
        return collectIds;
    }

    public void setCollectIds(List<String> collectIds) {
        this.collectIds = collectIds;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }


}
