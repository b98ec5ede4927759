/*
 * Answers the moments plug-in's callbacks from the host app. Avatars, names, contacts and
 * departments are each looked up with a single call to an address-book helper or DAO. A new post
 * always opens the publish screen in picture mode. Each favorite method parses the moment's file
 * URLs, picks the one it needs and builds a video, image, text or link favorite. The class holds
 * no state.
 */
package com.obrevo.common_im.impl;

import android.content.Context;
import android.widget.ImageView;

import com.yuntongxun.plugin.circle.PublishMomentActivity;
import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.helper.ICircleCallBack;
import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.circle.helper.OnImHelpListener;
import com.yuntongxun.plugin.favorite.helper.FavoriteBuildHelper;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;
import com.yuntongxun.plugin.greendao3.helper.RXDepartment;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXDepartmentTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBSpecialFocusContactTools;

import java.util.List;

/**
 * The host's side of the circle (moments) plug-in: contacts, names and avatars come from the
 * enterprise address book, a new post opens the publish screen, and a moment's parts are saved
 * as favorites.
 */
public class CircleImpl implements OnImHelpListener, ICircleCallBack {

    @Override
    public void onDisplay(Context context, String account, ImageView headImg) {
        RXPhotoGlideHelper.display(context, account, headImg);
    }

    @Override
    public void onDisplay(Context context, String url, String md5, String name, String account, ImageView imageView) {
        RXPhotoGlideHelper.display(context, url, md5, name, account, imageView);
    }

    @Override
    public boolean isSpecialFocusByPhoneNum(String phoneNum) {
        return DBSpecialFocusContactTools.getInstance().isSpecialFocusByPhoneNum(phoneNum);
    }

    @Override
    public RXEmployee queryEmployeeByAccountOrMTel(String str) {
        return DBRXEmployeeTools.getInstance().queryEmployeeByAccountOrMTel(str);
    }

    @Override
    public void doViewContactDetail(Context context, RXEmployee rxEmployee) {
        EnterpriseManager.doViewContactDetail(context, rxEmployee);
    }

    @Override
    public RXDepartment queryDepartment(String str) {
        return DBRXDepartmentTools.getInstance().queryDepartment(str);
    }

    @Override
    public String initNickName(Context context, String phoneNum) {
        return IMPluginHelper.initNickName(context, phoneNum);
    }

    @Override
    public void postNewDelegate(Context context) {
        // Always the picture type, whatever the user may want to post.
        MomentManager.startPublishMomentActivity(context, PublishMomentActivity.PICTURE_TYPE);
    }

    @Override
    public void favoriteSight(Context context, Moment moment) {
        // Only the first URL is saved, as a video; nothing is saved when the list is empty.
        List<String> urls = moment.parseFileUrls();
        if (!urls.isEmpty()) {
            FavoriteManager.addFavorite(FavoriteBuildHelper.buildVideoFavorite(urls.get(0), 0, null, moment.getSender(), null));
        }
    }

    @Override
    public void favoritePicture(Context context, Moment moment, int length) {
        List<String> urls = moment.parseFileUrls();
        // length is used as the picture's index; a value outside 0 to size-1 saves nothing, so
        // with 3 URLs, length 3 is ignored.
        if (length >= 0 && length < urls.size()) {
            FavoriteManager.addFavorite(FavoriteBuildHelper.buildImageFavorite(urls.get(length), moment.getSender()));
        }
    }

    @Override
    public void favoriteContent(Context context, Moment moment) {
        // Saves the text and sender with no URL check.
        FavoriteManager.addFavorite(FavoriteBuildHelper.buildTxtFavorite(moment.getContent(), moment.getSender()));
    }

    /** A link moment keeps [thumbnail, link] or just [link] (see MomentManager.startUrl). */
    @Override
    public void favoriteUrl(Context context, Moment moment) {
        List<String> urls = moment.parseFileUrls();
        if (urls.isEmpty()) {
            return;
        }
        // For [thumb, link] this gives url = link and imageUrl = thumb; for [link], url = link and
        // imageUrl is null. With more than two entries, anything after the second is ignored.
        String url = urls.size() >= 2 ? urls.get(1) : urls.get(0);
        String imageUrl = urls.size() >= 2 ? urls.get(0) : null;
        FavoriteManager.addFavorite(FavoriteBuildHelper.buildUrlFavorite(url, moment.getSubject(), moment.getContent(),
                imageUrl, moment.getSender()));
    }
}
