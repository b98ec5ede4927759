/*
 * Wraps three remote requests (app list, app permission and SMS signature) so that callers receive
 * typed entities through OnCallBack instead of raw strings. Each method hands DataInterface an
 * anonymous HttpCenter.XCallBack plus its arguments. On success the response string goes through
 * JsonParserUtil.getSingleBean and the result is passed on. On a parse exception or a request
 * failure the caller gets onError with a fixed text naming the method. The class holds no state,
 * so calls are independent and their order does not matter.
 */
package com.obrevo.rsperson.data;

import com.obrevo.rsperson.callBack.OnCallBack;
import com.obrevo.rsperson.entity.AppAuthEntity;
import com.obrevo.rsperson.entity.AppEntity;
import com.obrevo.rsperson.entity.InfoSignatureEntity;
import com.obrevo.rsperson.http.DataInterface;
import com.obrevo.rsperson.http.HttpCenter;
import com.obrevo.rsperson.util.JsonParserUtil;

/**
 * 应用管理
 */
public class AppModel {
    /**
     * 获取应用列表
     *
     * @param onCallBack 回调接口
     * @param appType    应用列表类型（0: 我的应用，1：更多应用）
     */
    public void getAllApps(OnCallBack<AppEntity> onCallBack, String appType, String userId) {
        DataInterface.getAllApps(new HttpCenter.XCallBack() {
            @Override
            public void onSuccess(String result, int tag) {
                // The try also encloses onCallBack.onSuccess, so an exception thrown by the
                // caller's own success handler is reported back to the same caller through onError
                // after onSuccess has already run.
                try {
                    AppEntity appEntity = JsonParserUtil.getSingleBean(result, AppEntity.class);
                    onCallBack.onSuccess(appEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                    onCallBack.onError("getAllApps数据解析返回失败，errorMessage：" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable e, int tag) {
                // The Throwable is dropped here and not printed, so only the fixed text reaches
                // the caller; the tag argument is ignored in every handler of this class.
                onCallBack.onError("getAllApps 接口请求失败");
            }
        }, appType, userId);
    }


    /**
     * 获取用户的应用权限
     *
     * @param onCallBack 回调接口
     * @param appId      应用id
     * @param type       页面类型（0H5，1小程序，2小程序端选购，3Native，4快捷应用）
     */
    public void getAppAuth(OnCallBack<AppAuthEntity> onCallBack, String appId, int type) {
        DataInterface.getAppAuth(new HttpCenter.XCallBack() {
            @Override
            public void onSuccess(String result, int tag) {
                try {
                    AppAuthEntity appAuthEntity = JsonParserUtil.getSingleBean(result, AppAuthEntity.class);
                    onCallBack.onSuccess(appAuthEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                    onCallBack.onError("getAppAuth数据解析返回失败，errorMessage：" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable e, int tag) {
                onCallBack.onError("getAppAuth 接口请求失败");
            }
        }, appId, type);

    }

    /**
     * 获取短信验证码-消息中SSO跳转验证
     *
     * @param onCallBack 回调接口
     * @param phone      手机号码
     */
    public void getInfoSignature(OnCallBack<InfoSignatureEntity> onCallBack, String phone) {
        DataInterface.getInfoSignature(new HttpCenter.XCallBack() {
            @Override
            public void onSuccess(String result, int tag) {
                try {
                    InfoSignatureEntity signatureEntity = JsonParserUtil.getSingleBean(result, InfoSignatureEntity.class);
                    onCallBack.onSuccess(signatureEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                    onCallBack.onError("getInfoSignature数据解析返回失败，errorMessage：" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable e, int tag) {
                // Unlike the two request-failure handlers above, this one prints the stack trace
                // before reporting.
                e.printStackTrace();
                onCallBack.onError("getInfoSignature接口请求失败");
            }
        }, phone);
    }
}
