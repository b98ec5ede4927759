/*
 * Static helpers that build favorite request payloads and send them asynchronously through
 * FavoriteRequestService. Each method wraps its model in a RequestBean and then a Request, creates
 * the service from the shared base service, and enqueues the call. The given Callback receives the
 * outcome and nothing is returned. The account comes from AppMgr.getUserId() in every method
 * except deleteFavoritPlugin, which takes it as a parameter.
 */
package com.yuntongxun.plugin.favorite.net;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.helper.FavoriteParseHelper;
import com.yuntongxun.plugin.favorite.net.model.AddFavorite;
import com.yuntongxun.plugin.favorite.net.model.DeleteFavorite;
import com.yuntongxun.plugin.favorite.net.model.GetFavorites;
import com.yuntongxun.plugin.okhttp.common.BaseRequestService;
import com.yuntongxun.plugin.okhttp.pbsbase.Request;
import com.yuntongxun.plugin.okhttp.pbsbase.RequestBean;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Callback;

public class FavoriteRequestUtil {


    /**
     * Sends all non-null favorites in a single add request. An empty list, or one holding only
     * nulls, still sends a request with an empty content list.
     */
    public static void addFavorite(List<Favorite> favorites, Callback rCallback) {
        List<AddFavorite.CollectContentsBean> collectContentsBeans = new ArrayList<AddFavorite.CollectContentsBean>();
        for (Favorite favorite : favorites) {

            if( favorite == null) {
                continue;
            }

            // 开始解析
            FavoriteParseHelper.getInstance().parseFavoriteDomain(favorite.getDomain(), favorite);

            // The parse helper runs before this, so the fields are read after that call. The
            // domain value fills the bean's txtContent slot, and the favorite's fromAccount
            // becomes the bean's fromAccount.
            AddFavorite.CollectContentsBean collectContentsBean = new AddFavorite.CollectContentsBean(
                    favorite.getFromAccount(), favorite.getType(), favorite.getUrl()
                    , favorite.getDomain(), favorite.getFavoriteMsgId());

            collectContentsBeans.add(collectContentsBean);
        }

        Request rPbsBaseRequest = new Request(new RequestBean<AddFavorite>(new AddFavorite(AppMgr.getUserId(), collectContentsBeans)));

        BaseRequestService.getRequestPBSService().create(FavoriteRequestService.class)
                .addFavorite(rPbsBaseRequest).enqueue(rCallback);
    }


    /**
     * Deletes one favorite by wrapping its id in a one-element list, because the delete payload
     * takes a list of ids.
     */
    public static void deleteFavorit(Favorite favorite, Callback rCallback) {
        List<String> favoriteIds  = new ArrayList<String>();
        favoriteIds.add(favorite.getFavoriteId());
        Request rPbsBaseRequest = new Request(new RequestBean<DeleteFavorite>(new DeleteFavorite(AppMgr.getUserId(), favoriteIds)));

        BaseRequestService.getRequestPBSService().create(FavoriteRequestService.class)
                .deleteFavorite(rPbsBaseRequest).enqueue(rCallback);
    }

    /**
     * Uses the same delete endpoint, but for several ids at once and for the given account rather
     * than the current user.
     */
    public static void deleteFavoritPlugin(List<String> favoriteIds, String account, Callback rCallback) {
        Request rPbsBaseRequest = new Request(new RequestBean<DeleteFavorite>(new DeleteFavorite(account, favoriteIds)));

        BaseRequestService.getRequestPBSService().create(FavoriteRequestService.class)
                .deleteFavorite(rPbsBaseRequest).enqueue(rCallback);
    }

    public static void getFavorites(Callback rCallback) {

        // The last sync time is stored per user under a key built from the user id; for example,
        // user u1 reads FAVORITE_SYNCTIME_u1. An empty string is sent when nothing is stored.
        String syncTime = ECPreferences.getSharedPreferences().getString("FAVORITE_SYNCTIME_"+AppMgr.getUserId(), "");

        Request rPbsBaseRequest =
                new Request(new RequestBean<GetFavorites>(
                        new GetFavorites(AppMgr.getUserId(), syncTime)));


        BaseRequestService.getRequestPBSService().create(FavoriteRequestService.class).
                getFavorites(rPbsBaseRequest).enqueue(rCallback);
    }


    /**
     * Performs the same fetch as getFavorites, but the caller supplies the sync time instead of it
     * being read from preferences.
     */
    public static void getFavoritesPlugin(String syncTime, Callback rCallback) {

        Request rPbsBaseRequest =
                new Request(new RequestBean<GetFavorites>(
                        new GetFavorites(AppMgr.getUserId(), syncTime)));


        BaseRequestService.getRequestPBSService().create(FavoriteRequestService.class).
                getFavorites(rPbsBaseRequest).enqueue(rCallback);
    }
}
