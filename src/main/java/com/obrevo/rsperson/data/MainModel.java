/*
 * Handles start-up requests: an advertisement image, the app version info, and app parameters that
 * are also fetched before login. The first two parse the response into an entity with
 * JsonParserUtil.getSingleBean before calling OnCallBack. getAppParams hands the raw JSON string
 * through untouched for the caller to parse.
 */
package com.obrevo.rsperson.data;

import android.app.Activity;

import com.obrevo.rsperson.callBack.OnCallBack;
import com.obrevo.rsperson.entity.AdvertisementEntity;
import com.obrevo.rsperson.http.DataInterface;
import com.obrevo.rsperson.http.HttpCenter;
import com.obrevo.rsperson.util.JsonParserUtil;
import com.obrevo.updatelibrary.entity.ResultEntity;

public class MainModel {

    /**
     * 获取图片地址
     *
     * @param onCallBack 回调接口
     * @param activity   Activity
     */
    public void getAdvertisement(OnCallBack<AdvertisementEntity> onCallBack, Activity activity) {
        // The Activity is handed to the request along with the callback; nothing in this method
        // uses it otherwise.
        DataInterface.getAdvertisementUrl(new HttpCenter.XCallBack() {
            @Override
            public void onSuccess(String result, int tag) {
                try {
                    AdvertisementEntity urlEntity = JsonParserUtil.getSingleBean(result, AdvertisementEntity.class);
                    onCallBack.onSuccess(urlEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                    onCallBack.onError("getAdvertisement数据解析返回失败，errorMessage：" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable e, int tag) {
                e.printStackTrace();
                onCallBack.onError("getAdvertisement接口异常");
            }
        }, activity);
    }

    /**
     * 获取app版本信息
     *
     * @param onCallBack 回调接口
     */
    public void getVersionInfo(OnCallBack<ResultEntity> onCallBack) {
        DataInterface.getVersionInfo(new HttpCenter.XCallBack() {
            @Override
            public void onSuccess(String result, int tag) {
                try {
                    ResultEntity resultEntity = JsonParserUtil.getSingleBean(result, ResultEntity.class);
                    onCallBack.onSuccess(resultEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The parse-failure text is identical to the request-failure text below, so
                    // the caller cannot tell the two apart, unlike MyModel.getVersionInfo, which
                    // includes the exception message.
                    onCallBack.onError("getVersionInfo接口返回失败");
                }
            }

            @Override
            public void onError(Throwable e, int tag) {
                e.printStackTrace();
                onCallBack.onError("getVersionInfo接口返回失败");
            }
        });
    }

    /**
     * 用户未登陆也调用到的接口
     *
     * @param onCallBack 回调接口
     */
    public void getAppParams(OnCallBack<String> onCallBack) {
        DataInterface.getAppParams(new HttpCenter.XCallBack() {
            @Override
            public void onSuccess(String json, int tag) {
                // No parsing happens here, so the only exception this catch can see is one thrown
                // by the caller's own onSuccess, which then triggers onError as well.
                try {
                    onCallBack.onSuccess(json);
                } catch (Exception e) {
                    e.printStackTrace();
                    onCallBack.onError("getAppParams接口返回失败");
                }
            }

            @Override
            public void onError(Throwable e, int tag) {
                // The Throwable is neither printed nor forwarded.
                onCallBack.onError("getAppParams接口返回失败");
            }
        });
    }
}
