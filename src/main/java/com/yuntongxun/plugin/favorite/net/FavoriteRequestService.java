/*
 * Declares the Retrofit endpoints for the favorites (collect) backend: add, delete and fetch. Each
 * is a POST whose body is a Request envelope around a payload model, and each returns a Call that
 * yields a Response wrapper. FavoriteRequestUtil builds these envelopes and enqueues the calls.
 */
package com.yuntongxun.plugin.favorite.net;

import com.yuntongxun.plugin.favorite.net.model.AddFavorite;
import com.yuntongxun.plugin.favorite.net.model.AddFavoriteResult;
import com.yuntongxun.plugin.favorite.net.model.DeleteFavorite;
import com.yuntongxun.plugin.favorite.net.model.GetFavorites;
import com.yuntongxun.plugin.favorite.net.model.GetFavoritesResult;
import com.yuntongxun.plugin.okhttp.pbsbase.Request;
import com.yuntongxun.plugin.okhttp.pbsbase.Response;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FavoriteRequestService {

    /**
     * 添加收藏
     */
    @POST("/common/collect/addCollect")
    Call<Response<AddFavoriteResult>> addFavorite(@Body Request<AddFavorite> rPbsBaseRequest);


    /**
     * 收藏删除
     */
    @POST("/common/collect/delCollect")
    Call<Response<AddFavoriteResult>> deleteFavorite(@Body Request<DeleteFavorite> rPbsBaseRequest);

    /**
     * Fetches the favorites list; the GetFavorites body carries the account and a sync time
     * string.
     */
    @POST("/common/collect/getCollects")
    Call<Response<GetFavoritesResult>> getFavorites(@Body Request<GetFavorites> rPbsBaseRequest);
}
