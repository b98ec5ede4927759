package com.obrevo.rsperson.data;

import com.obrevo.rsperson.callBack.OnCallBack;
import com.obrevo.rsperson.entity.InfoTypeEntity;
import com.obrevo.rsperson.entity.MessageTypeUnReadCountEntity;
import com.obrevo.rsperson.http.DataInterface;
import com.obrevo.rsperson.http.HttpCenter;
import com.obrevo.rsperson.util.JsonParserUtil;

/**
 * Navigation undo message
 */
public class InfoModel {
    /**
     * 消息分类下
     *
     * @param onCallBack 回调接口
     * @param type       消息类型
     */
    public void getMessageType(OnCallBack<InfoTypeEntity> onCallBack, String type) {
        // type is forwarded as given, and the body is parsed as one InfoTypeEntity.
        DataInterface.getMessageType(new HttpCenter.XCallBack() {
            @Override
            public void onSuccess(String result, int tag) {
                try {
                    InfoTypeEntity infoTypeEntity = JsonParserUtil.getSingleBean(result, InfoTypeEntity.class);
                    onCallBack.onSuccess(infoTypeEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                    onCallBack.onError(e);
                }
            }

            @Override
            public void onError(Throwable e, int tag) {
                // The Throwable object itself goes to onError, not a message string, so callers
                // must not assume a String.
                onCallBack.onError(e);
            }
        }, type);
    }

    /**
     * 获取未读消息数和消息分类
     *
     * @param onCallBack 回调接口
     * @param type       消息类型
     */
    public void getMessageTypeAndUnReadCount(OnCallBack<MessageTypeUnReadCountEntity> onCallBack, String type) {
        // Same shape as getMessageType: type is forwarded and the body is parsed as
        // MessageTypeUnReadCountEntity.
        DataInterface.getMessageTypeAndUnReadCount(new HttpCenter.XCallBack() {
            @Override
            public void onSuccess(String result, int tag) {
                try {
                    MessageTypeUnReadCountEntity countEntity = JsonParserUtil.getSingleBean(result, MessageTypeUnReadCountEntity.class);
                    onCallBack.onSuccess(countEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                    onCallBack.onError(e);
                }
            }

            @Override
            public void onError(Throwable e, int tag) {
                // The raw Throwable is passed on, as in getMessageType.
                onCallBack.onError(e);
            }
        }, type);
    }

}
