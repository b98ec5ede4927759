/*
 * Backs the message list. getInfoList pages through messages and getInfoSignature requests the SSO
 * SMS signature; both parse the response into an entity for OnCallBack. The two read-marking
 * methods send their request with no callback and report nothing.
 */
package com.obrevo.rsperson.data;

import com.obrevo.rsperson.callBack.OnCallBack;
import com.obrevo.rsperson.entity.InfoEntity;
import com.obrevo.rsperson.entity.InfoSignatureEntity;
import com.obrevo.rsperson.http.DataInterface;
import com.obrevo.rsperson.http.HttpCenter;
import com.obrevo.rsperson.util.JsonParserUtil;

/**
 * Holds no state; the paging position is kept by the caller and passed in as pageNo and updateTime
 * on every call.
 */
public class InfoListModel {
    /**
     * 获取消息列表
     *
     * @param onCallBack  回调接口
     * @param pageNo      当前是第几页
     * @param messageType 消息类型
     * @param updateTime  每次请求消息列表首次请求无参，后续翻页传入上次请求返回的最后条消息的时间戳
     */
    public void getInfoList(OnCallBack<InfoEntity> onCallBack, int pageNo, String messageType, String updateTime) {
        // Because each later page needs the last timestamp of the previous reply, pages have to be
        // requested one after another, not in parallel.
        DataInterface.getInfoList(new HttpCenter.XCallBack() {
            @Override
            public void onSuccess(String result, int tag) {
                try {
                    InfoEntity entity = JsonParserUtil.getSingleBean(result, InfoEntity.class);
                    onCallBack.onSuccess(entity);
                } catch (Exception e) {
                    e.printStackTrace();
                    onCallBack.onError("getInfoList数据解析返回失败，errorMessage：" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable e, int tag) {
                e.printStackTrace();
                // Only a fixed text is sent to the caller; the Throwable is printed but not
                // forwarded.
                onCallBack.onError("getInfoList返回出现错误");
            }
        }, pageNo, messageType, updateTime);
    }

    /**
     * 获取短信验证码-消息中SSO跳转验证
     *
     * @param onCallBack 回调接口
     * @param userName   手机号
     */
    public void getInfoSignature(OnCallBack<InfoSignatureEntity> onCallBack, String userName) {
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
                onCallBack.onError("getInfoSignature返回出现错误");
            }
        }, userName);
    }

    /**
     * 消息点击后到详情后变已读
     *
     * @param messageId 消息id号
     */
    public void userReadInfo(String messageId) {
        // No callback is given, so a failed read mark is not reported back from here.
        DataInterface.userReadInfo(messageId);
    }

    /**
     * 消息类型列表点击后已读（0点进去后置为已读，1关闭置为已读）
     *
     * @param messageType 消息类型id号
     * @param status      状态
     */
    public void readMessageType(String messageType, String status) {
        // status is passed as a string, so the 0 and 1 values described above must be given as "0"
        // and "1".
        DataInterface.readMessageType(messageType, status);
    }
}
