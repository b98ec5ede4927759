/*
 * Declares five callbacks, each taking an Android Context. postNewDelegate takes nothing else,
 * while the four favorite methods receive a Moment and favoritePicture also an int length.
 */
package com.yuntongxun.plugin.circle.helper;

import android.content.Context;

import com.yuntongxun.plugin.circle.dao.bean.Moment;

public interface ICircleCallBack {
     void postNewDelegate(Context context);
     void favoriteSight(Context context , Moment moment);
     void favoritePicture(Context context,Moment moment , int length);
     void favoriteContent(Context context ,Moment moment);
     void favoriteUrl(Context context ,Moment moment);
}
