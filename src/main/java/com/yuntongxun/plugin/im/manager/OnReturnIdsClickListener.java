package com.yuntongxun.plugin.im.manager;

import android.content.Context;

import com.yuntongxun.plugin.im.dao.bean.RXMessage;

import java.util.List;

/**
 * 选择联系人与转发回调，需要上层处理
 */
public interface OnReturnIdsClickListener {
    /**
     * 回调获取用户id
     * RETURN_TYPE 为TRANSMIT_CONTACTID 传递数据 为转发多选ID
     * RETURN_TYPE 为ADDMEMBER_USERID 标示为传递数据为群选择添加ID。
     *
     * @param context
     * @param data
     * @param retType
     * @param backPress
     * @param listener
     * @param params
     */
    void onReturnIdsClick(Context context, String data[], RETURN_TYPE retType, boolean backPress, OnReturnIdsCallback listener, String... params);


    /**
     * 转发按钮
     * 1、通过actionData 组装成为数组
     * 2、参照逐条转发逻辑，如果在转发的过程中出现部分用户离职，需要回调onReturnTransIds 进行数组重新刷新 和通知用户
     *
     * @param context
     * @param selectData      最终上传数据。
     * @param OnForwardAction 实时刷新多选数据
     */
    void onForwardAction(Context context, List<RXMessage> selectData, OnReturnIdsCallback OnForwardAction);

    /**
     * 逐条转发按钮
     *
     * @param context
     * @param selectData      最终上传数据。
     * @param OnForwardAction 实时刷新多选数据
     */
    void onOneByOneForwardAction(Context context, List<RXMessage> selectData, OnReturnIdsCallback OnForwardAction);

}
