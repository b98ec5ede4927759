/*
 * Holds an unread-count response as a code and msg envelope whose data gives one total count and a
 * list of per-class entries.
 */
package com.obrevo.rsperson.entity;

import java.util.List;

/**
 * 消息盒子未读数：data.count 为总未读数，msgClass 为各类消息的未读数
 */
public class MessageTypeUnReadCountEntity {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Defaults to 0 when never set; nothing here checks that it equals the sum of the
         * per-class entries.
         */
        private int count;
        /**
         * Reuses the nested element type of InfoTypeEntity, so a change to that class changes what
         * this list holds; null until set.
         */
        private List<InfoTypeEntity.DataBean.MsgClassBean> msgClass;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<InfoTypeEntity.DataBean.MsgClassBean> getMsgClass() {
            return msgClass;
        }

        public void setMsgClass(List<InfoTypeEntity.DataBean.MsgClassBean> msgClass) {
            this.msgClass = msgClass;
        }

    }
}
