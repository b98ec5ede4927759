/*
 * Moment list callbacks: lists from loading, refreshing and a default load, plus end-of-data and
 * completion signals, on top of the shared moment actions.
 */
package com.yuntongxun.plugin.circle.prsenter.view;

import com.yuntongxun.plugin.circle.dao.bean.Moment;

import java.util.List;

public interface IMomentsView extends IMomentActionView{

    void onLoadMomentsComplete(List<Moment> result);

    void onRefreshMomentsComplete(List<Moment> result);

    void onLoadMomentsDefault(List<Moment> result);

    void onLoadEnd();

    void onLoadComplete();
}
