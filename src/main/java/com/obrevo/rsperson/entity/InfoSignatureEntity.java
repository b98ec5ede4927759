/*
 * Holds a signature reply: an int code, a message and data of any shape.
 */
package com.obrevo.rsperson.entity;

/**
 * 资讯/客服签名：data 原样转给插件
 */
public class InfoSignatureEntity {
    private int code;
    private String msg;
    /**
     * Typed Object, so a reader must check its runtime type before use.
     */
    private Object data;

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

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

}
