/*
 * Callbacks a favorite list screen receives: a full refresh, an appended page, a deletion at an
 * adapter position, a file ready to open, and a message built for forwarding.
 */
package com.yuntongxun.plugin.favorite.presenter.view;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;

import java.util.List;

public interface IFavoriteView {
    void onRefreshFavorite(List<Favorite> paramList);

    void onLoadFavorite(List<Favorite> paramList);

    void onDeleteFavorite(Favorite paramFavorite, int paramInt);

    void onOpenFileFavorite(Favorite paramFavorite);

    void onFavoriteMessagePrepared(ECMessage paramECMessage);
}
