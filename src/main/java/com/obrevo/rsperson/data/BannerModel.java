/*
 * Fetches the top and bottom banner data for a given app id and version and delivers it to the
 * caller as a NewBannerEntity, passing raw exception messages rather than fixed texts to onError.
 */
package com.obrevo.rsperson.data;

import com.obrevo.rsperson.callBack.OnCallBack;
import com.obrevo.rsperson.entity.NewBannerEntity;
import com.obrevo.rsperson.http.DataInterface;
import com.obrevo.rsperson.http.HttpCenter;
import com.obrevo.rsperson.util.JsonParserUtil;
import com.obrevo.rsperson.util.LogUtil;

/**
 * 首页bannerModel
 */
public class BannerModel {
    /**
     * 获取顶部banner轮播图和底部banner轮播图
     *
     * @param onCallBack 回调接口
     * @param appId      应用id
     * @param version    版本号
     */
    public void getBannerInfo(OnCallBack<NewBannerEntity> onCallBack, String appId, String version) {
        DataInterface.getBannerInfo(new HttpCenter.XCallBack() {
            @Override
            public void onSuccess(String result, int tag) {
                try {
                    NewBannerEntity newBannerEntity = JsonParserUtil.getSingleBean(result, NewBannerEntity.class);
                    onCallBack.onSuccess(newBannerEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The caller gets only e.getMessage(), which can be null, so handlers of
                    // onError must accept a null argument.
                    onCallBack.onError(e.getMessage());
                }
            }

            @Override
            public void onError(Throwable e, int tag) {
                onCallBack.onError(e.getMessage());
                // The log line carries no detail of the Throwable; its message goes only to the
                // caller.
                LogUtil.e("getBannerInfo 接口出现错误");
            }
        }, appId, version);
    }
}
