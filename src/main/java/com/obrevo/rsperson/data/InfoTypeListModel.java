package com.obrevo.rsperson.data;

import com.obrevo.rsperson.callBack.OnCallBack;
import com.obrevo.rsperson.entity.InfoTypeListEntity;
import com.obrevo.rsperson.http.DataInterface;
import com.obrevo.rsperson.http.HttpCenter;
import com.obrevo.rsperson.util.JsonParserUtil;

import org.json.JSONArray;

/**
 * message center
 */
public class InfoTypeListModel {
    /**
     * Get list of message types
     *
     *
     * @param onCallBack   回调接口
     * @param id           Categories of the message
     * @param pageIndex    Page index
     * @param messageTitle Search keywords
     */
    public void getInfoTypeList(OnCallBack<InfoTypeListEntity> onCallBack, String id, int pageIndex, String messageTitle) {
        // id, pageIndex and messageTitle are forwarded in that order; the body is parsed as one
        // InfoTypeListEntity.
        DataInterface.getMessageTypeList(new HttpCenter.XCallBack() {
            @Override
            public void onSuccess(String result, int tag) {
                try {
                    InfoTypeListEntity listEntity = JsonParserUtil.getSingleBean(result, InfoTypeListEntity.class);
                    onCallBack.onSuccess(listEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                    onCallBack.onError(e);
                }
            }

            @Override
            public void onError(Throwable e, int tag) {
                // Here too onError receives the Throwable object rather than text.
                onCallBack.onError(e);
            }
        }, id, pageIndex, messageTitle);
    }

    /**
     * The message click with reading logic
     *
     * @param onCallBack 回调接口
     * @param array      数据信息
     */
    public void readMessage(OnCallBack<String> onCallBack, JSONArray array) {
        // The JSONArray goes to DataInterface.readMessage as given.
        DataInterface.readMessage(new HttpCenter.XCallBack() {
            @Override
            public void onSuccess(String result, int tag) {
                // The raw response body is handed over without JSON parsing.
                onCallBack.onSuccess(result);
            }

            @Override
            public void onError(Throwable e, int tag) {
                onCallBack.onError(e);
            }
        }, array);
    }

    /**
     * 消息类型列表点击后已读（0点进去后置为已读，1关闭置为已读）
     *
     * @param messageType 消息类型id号
     * @param status      状态
     */
    public void readMessageType(String messageType, String status) {
        // Same call as InfoListModel.readMessageType; no callback is given, so the outcome is not
        // reported.
        DataInterface.readMessageType(messageType, status);
    }
}
