/*
 * Turns a favorites sync response into local database rows. Collected items are inserted, deleted
 * ids are removed, and the server sync time is saved per user in shared preferences.
 * parseFavoriteDomain later fills a Favorite's detail fields from the JSON kept as its domain.
 */
package com.yuntongxun.plugin.favorite.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.favorite.dao.DBFavoriteTools;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.net.model.GetFavoritesResult;

import java.util.ArrayList;
import java.util.List;

public class FavoriteParseHelper {
    private static FavoriteParseHelper instance;

    /**
     * Lazily created single instance; synchronized so concurrent first calls share one object.
     */
    public synchronized static FavoriteParseHelper getInstance() {
        if (instance == null) {
            instance = new FavoriteParseHelper();
        }
        return instance;
    }

    public String parseLoadFavoriteResult(GetFavoritesResult model) {
        if (model == null) {
            // A null response stores nothing and returns the current time in milliseconds as a
            // string.
            return "" + System.currentTimeMillis();
        }
        List<Favorite> favoriteList = parseFavoriteList(model.getCollects());
        DBFavoriteTools.getInstance().insertFavoriteList(favoriteList);

        for (int delId : model.getDelCollectIds()) {
            DBFavoriteTools.getInstance().deleteFavorite("" + delId);
        }
        // Stored under FAVORITE_SYNCTIME_ plus the user id; commit writes synchronously.
        ECPreferences.getSharedPreferences().edit().putString("FAVORITE_SYNCTIME_" +
                AppMgr.getUserId(), model.getSynctime()).commit();

        Favorite first = favoriteList.isEmpty() ? null : favoriteList.get(0);
        // Returns the first item's time plus 2, so a time of 1000 gives 1002. An empty list falls
        // back to the current time. The time must be a decimal number, or parseLong throws.
        return first == null ? "" + System.currentTimeMillis() : "" + (Long.parseLong(first.getTime()) + 2);
    }


    public List<Favorite> parseFavoriteList(List<GetFavoritesResult.CollectsBean> collects) {
        List<Favorite> favoriteList = new ArrayList<>();
        for (GetFavoritesResult.CollectsBean bean : collects) {
            Favorite favorite = new Favorite();
            favorite.setFavoriteId(bean.getCollectId());
            favorite.setType(bean.getType());
            favorite.setFromAccount(bean.getFromAccount());
            favorite.setTime(bean.getCreateTime());
            // The raw txtContent JSON is kept as the domain; parseFavoriteDomain extracts its
            // fields later.
            favorite.setDomain(bean.getTxtContent());
            favoriteList.add(favorite);
        }
        return favoriteList;

    }

    /**
     * Only keys present in the JSON are copied, so fields missing from result keep their current
     * values on favorite.
     */
    public void parseFavoriteDomain(String result, Favorite favorite) {
        JSONObject json = JSON.parseObject(result);
        if (json.containsKey("url")) {
            favorite.setUrl(json.getString("url"));
        }
        if (json.containsKey("content")) {
            favorite.setContent(json.getString("content"));
        }
        if (json.containsKey("urlTitle")) {
            favorite.setUrlTitle(json.getString("urlTitle"));
        }
        if (json.containsKey("urlDescription")) {
            favorite.setUrlDescription(json.getString("urlDescription"));
        }
        if (json.containsKey("urlThum")) {
            favorite.setUrlThum(json.getString("urlThum"));
        }
        if (json.containsKey("videoThum")) {
            favorite.setVideoThum(json.getString("videoThum"));
        }
        if (json.containsKey("length")) {
            favorite.setLength(json.getInteger("length"));
        }
        if (json.containsKey("fileName")) {
            favorite.setFileName(json.getString("fileName"));
        }
        if (json.containsKey("fileSize")) {
            favorite.setFileSize(json.getLong("fileSize"));
        }
        if (json.containsKey("fileExt")) {
            favorite.setFileExt(json.getString("fileExt"));
        }
    }

}
