/*
 * Wraps four home-screen requests made through DataInterface, adapting each HttpCenter.XCallBack
 * into the caller's typed OnCallBack. Three of them turn the raw response string into an entity
 * with JsonParserUtil.getSingleBean. loginRLByAccount passes the string through without parsing.
 * Transport failures reach onError with the throwable's message, and the int flag given to every
 * callback is ignored. The class has no fields, so calls don't depend on each other and results
 * arrive only through the callbacks.
 */
package com.obrevo.rsperson.data;

import com.obrevo.rsperson.callBack.OnCallBack;
import com.obrevo.rsperson.entity.InspireEntity;
import com.obrevo.rsperson.entity.ToDoEntity;
import com.obrevo.rsperson.entity.ToDoMessageAuthEntity;
import com.obrevo.rsperson.http.DataInterface;
import com.obrevo.rsperson.http.HttpCenter;
import com.obrevo.rsperson.util.JsonParserUtil;
import com.obrevo.rsperson.util.LogUtil;

public class NewHomeModel {

    /**
     * The timestamp and account arguments are forwarded unchanged, after the callback, in the
     * order DataInterface.getInspireInfo takes them.
     */
    public void getInspireInfo(final OnCallBack<InspireEntity> onCallBack, final String timestamp, final String account) {
        DataInterface.getInspireInfo(new HttpCenter.XCallBack() {
            @Override
            public void onSuccess(String result, int flag) {
                // If parsing throws, the stack trace is printed and the caller's onError
                // receives the exception message.
                // getToDoMessage and getToDoMessageAuth behave the same way.
                try {
                    InspireEntity inspireEntity = JsonParserUtil.getSingleBean(result, InspireEntity.class);
                    onCallBack.onSuccess(inspireEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                    onCallBack.onError(e.getMessage());
                }

            }

            @Override
            public void onError(Throwable ex, int flag) {
                // ex.getMessage() is null for throwables created without a message, so the caller
                // may receive null here; the log line uses fixed text and does not include the
                // message.
                onCallBack.onError(ex.getMessage());
                LogUtil.e("getInspireInfo 接口发生异常");
            }
        }, timestamp, account);
    }

    public void loginRLByAccount(final OnCallBack<String> onCallBack, String token, String account) {
        DataInterface.loginRLByAccount(new HttpCenter.XCallBack() {
            @Override
            public void onSuccess(String result, int flag) {
                // No parsing or checking is done, so any response body counts as success,
                // including one that describes an error.
                onCallBack.onSuccess(result);

            }

            @Override
            public void onError(Throwable ex, int flag) {
                onCallBack.onError(ex.getMessage());
                LogUtil.e(ex.getMessage());

            }
        }, token, account);
    }

    /**
     * page and pageSize are passed through as given; no range check happens in this class.
     */
    public void getToDoMessage(final OnCallBack<ToDoEntity>  onCallBack,String token, int page, int pageSize) {
        DataInterface.getToDoMessage(new HttpCenter.XCallBack() {
            @Override
            public void onSuccess(String result, int flag) {
                try {
                    ToDoEntity toDoEntity = JsonParserUtil.getSingleBean(result, ToDoEntity.class);
                    onCallBack.onSuccess(toDoEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                    onCallBack.onError(e.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, int flag) {
                onCallBack.onError(ex.getMessage());
                LogUtil.e(ex.getMessage());
            }
        }, token, page, pageSize);
    }

    /**
     * The arguments go to DataInterface in the order timestamp, Token, type.
     */
    public void getToDoMessageAuth(final OnCallBack<ToDoMessageAuthEntity> onCallBack,String timestamp,String Token, String type) {
        DataInterface.getToDoMessageAuth(new HttpCenter.XCallBack() {

            @Override
            public void onSuccess(String result, int flag) {
                try {
                    ToDoMessageAuthEntity m=JsonParserUtil.getSingleBean(result, ToDoMessageAuthEntity.class);
                    onCallBack.onSuccess(m);
                } catch (Exception e) {
                    e.printStackTrace();
                    onCallBack.onError(e.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, int flag) {
                // Unlike the other error handlers in this class, this one does not log the
                // failure.
                onCallBack.onError(ex.getMessage());
            }
        }, timestamp, Token, type);
    }
}
