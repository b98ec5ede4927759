package com.obrevo.rsperson.callBack;

/**
 * onError is typed Object: callers here pass both String messages and Throwables.
 */
public interface OnCallBack<T> {
    /**
     * 数据返回成功接口
     * @param t 返回数据
     */
    void onSuccess(T t);

    /**
     * 数据错误返回接口
     * @param errorMsg 错误返回信息
     */
    void onError(Object errorMsg);
}
