/*
 * Retrofit callback base that reduces every outcome to either onRequestResult or onRequestFailure,
 * judging success by the body's status field.
 */
package com.yuntongxun.plugin.circle.net;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.common.RongXinApplicationContext;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 返回jsonObject 对象
 */
public abstract class JsonObjectCallBack implements Callback<JSONObject> {

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        JSONObject body = response.body();
        // Retrofit returns a null body for unsuccessful HTTP responses, which ends up here as code
        // -1 with the generic server error text.
        if (body == null) {
            // 统一处理返回错误
            onRequestFailure("-1", RongXinApplicationContext.getContext().getString(R.string.errormsg_server));
            return;
        }
        // Only status "000000" counts as success. Any other value, including a missing one (null),
        // is passed on as the error code with an empty message.
        String status = body.getString("status");
        if ("000000".equals(status)) {
            onRequestResult(body);
        } else {
            onRequestFailure(status, "");
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        // 统一处理网络请求失败
        String errMsg = RongXinApplicationContext.getContext().getString(R.string.errormsg_server);
        // Transport failures get the same -1 code and message as a null body.
        onRequestFailure("-1", errMsg);
    }

    /**
     * 回调返回成功
     *
     * @param body
     */
    public abstract void onRequestResult(JSONObject body);


    /**
     * 回调返回失败
     *
     * @param errCode
     * @param errMsg
     */
    public abstract void onRequestFailure(String errCode, String errMsg);
}
