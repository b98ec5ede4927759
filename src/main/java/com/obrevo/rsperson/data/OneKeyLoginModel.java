/*
 * Exchanges an access token for a LoginEntity through DataInterface.oneKeyLogin and parses the
 * response with JsonParserUtil. A parse failure is reported with a prefix that names the method,
 * followed by the exception message.
 */
package com.obrevo.rsperson.data;

import com.obrevo.rsperson.callBack.OnCallBack;
import com.obrevo.rsperson.entity.LoginEntity;
import com.obrevo.rsperson.http.DataInterface;
import com.obrevo.rsperson.http.HttpCenter;
import com.obrevo.rsperson.util.JsonParserUtil;

public class OneKeyLoginModel {

    public void oneKeyLogin(final OnCallBack<LoginEntity> callBack, String accessToken){
        DataInterface.oneKeyLogin(new HttpCenter.XCallBack() {
            @Override
            public void onSuccess(String result, int flag) {
                try {
                    LoginEntity loginEntity =JsonParserUtil.getSingleBean(result, LoginEntity.class);
                    callBack.onSuccess(loginEntity);
                }catch (Exception e){
                    e.printStackTrace();
                    callBack.onError("oneKeyLogin数据解析返回失败，errorMessage："+e.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, int flag) {
                ex.printStackTrace();
                // Only the stack trace carries the throwable's details; the caller gets fixed
                // text, so different network faults look the same to it.
                callBack.onError("oneKeyLogin接口出现异常");
            }
        },accessToken);
    }
}
