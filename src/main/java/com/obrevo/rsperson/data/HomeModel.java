/*
 * Serves the home screen. Two methods fetch the function area and banner data, and one fetches the
 * SMS signature; each parses the response into an entity for OnCallBack. Two more methods fire
 * requests through DataInterface with no callback at all. Every response handler follows the same
 * pattern: parse, deliver, and turn any exception into a fixed error text naming the method.
 */
package com.obrevo.rsperson.data;

import com.obrevo.rsperson.callBack.OnCallBack;
import com.obrevo.rsperson.entity.BannerEntity;
import com.obrevo.rsperson.entity.FunctionEntity;
import com.obrevo.rsperson.entity.InfoSignatureEntity;
import com.obrevo.rsperson.http.DataInterface;
import com.obrevo.rsperson.http.HttpCenter;
import com.obrevo.rsperson.util.JsonParserUtil;

/**
 * 首页相关Model
 */
public class HomeModel {

    /**
     * 获取首页功能区数据
     *
     * @param onCallBack 回调接口
     */
    public void getFunctionInfo(OnCallBack<FunctionEntity> onCallBack) {
        DataInterface.getFunctionInfo(new HttpCenter.XCallBack() {
            @Override
            public void onSuccess(String result, int tag) {
                try {
                    FunctionEntity functionEntity = JsonParserUtil.getSingleBean(result,
                            FunctionEntity.class);
                    onCallBack.onSuccess(functionEntity);
                } catch (Exception e) {
                    // This catch does not print the stack trace, unlike the other handlers here,
                    // so a parse failure leaves only the message text passed to the caller.
                    onCallBack.onError("getFunctionInfo数据解析返回失败，errorMessage：" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable e, int tag) {
                e.printStackTrace();
                onCallBack.onError("getFunctionInfo:接口出现问题");
            }
        });
    }

    /**
     * 获取首页顶部banner轮播图和底部banner轮播图
     *
     * @param onCallBack 回调接口
     */
    public void getBannerInfo(OnCallBack<BannerEntity> onCallBack) {
        DataInterface.getBannerInfo(new HttpCenter.XCallBack() {
            @Override
            public void onSuccess(String result, int tag) {
                try {
                    BannerEntity bannerEntity = JsonParserUtil.getSingleBean(result, BannerEntity.class);
                    onCallBack.onSuccess(bannerEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                    onCallBack.onError("getBannerInfo数据解析返回失败，errorMessage：" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable e, int tag) {
                e.printStackTrace();
                onCallBack.onError("getBannerInfo接口存在问题");
            }
        });
    }

    /**
     * 获取短信验证码-消息中SSO跳转验证
     *
     * @param onCallBack 回调接口
     */
    public void getInfoSignature(OnCallBack<InfoSignatureEntity> onCallBack) {
        // An empty string is passed where the other models pass a phone number or user name.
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
                e.printStackTrace();
                onCallBack.onError("getInfoSignature接口请求失败");
            }
        }, "");
    }

    /**
     * 保存消息历史记录
     *
     * @param messageId 消息id号
     */
    public void saveHistoryApplication(String messageId) {
        // No callback is given, so neither success nor failure of saving the history is reported
        // back from here.
        DataInterface.saveHistoryApplication(messageId);
    }

    /**
     * 更新 推送码 信息
     */
    public void updatePushId() {
        // No push id is passed from here and nothing is returned, so the caller cannot learn
        // whether the update succeeded.
        DataInterface.updatePushId();
    }
}
