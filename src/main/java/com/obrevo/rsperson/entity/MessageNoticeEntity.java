/*
 * Pairs an integer event type, fixed by the constructor but changeable through setType, with an
 * untyped payload that stays null until setData is called.
 */
package com.obrevo.rsperson.entity;

/**
 * EventBus 消息：type 区分事件，data 携带内容
 */
public class MessageNoticeEntity {
    private int type;
    private Object data;

    public MessageNoticeEntity(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
