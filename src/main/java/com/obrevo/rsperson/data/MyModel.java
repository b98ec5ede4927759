/*
 * Requests the app version information and delivers it as a ResultEntity through OnCallBack, with
 * parse failures and request failures reported as different texts.
 */
package com.obrevo.rsperson.data;

import com.obrevo.rsperson.callBack.OnCallBack;
import com.obrevo.rsperson.http.DataInterface;
import com.obrevo.rsperson.http.HttpCenter;
import com.obrevo.rsperson.util.JsonParserUtil;
import com.obrevo.updatelibrary.entity.ResultEntity;

public class MyModel {
    /**
     * 获取app版本信息
     *
     * @param onCallBack 回调接口
     */
    public void getVersionInfo(OnCallBack<ResultEntity> onCallBack) {
        DataInterface.getVersionInfo(new HttpCenter.XCallBack() {
            @Override
            public void onSuccess(String result, int tag) {
                try {
                    ResultEntity resultEntity = JsonParserUtil.getSingleBean(result, ResultEntity.class);
                    onCallBack.onSuccess(resultEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The parse-failure text carries the exception message, so it differs from the
                    // fixed text sent on request failure below.
                    onCallBack.onError("getVersionInfo数据解析返回失败，errorMessage：" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable e, int tag) {
                e.printStackTrace();
                // The Throwable is printed locally and not passed on.
                onCallBack.onError("getVersionInfo接口返回失败");
            }
        });
    }
}
