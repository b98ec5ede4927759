/*
 * Sends a request to join a group through IMRequestUtils and turns the server reply into a success
 * or failure call on the attached SuperGroupView. Network errors and non-success status codes both
 * end in failure carrying a message.
 */
package com.yuntongxun.plugin.im.presentercore.presenter;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.im.net.IMRequestUtils;
import com.yuntongxun.plugin.im.presentercore.view.SuperGroupView;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;

public class SuperGroupPresenter extends BasePresenter<SuperGroupView> {
    private static final String TAG = LogUtil.getLogUtilsTag(SuperGroupPresenter.class);

    public void addGroup(String account, String applicant, int deptId, String groupId, String groupName, String groupReason) {
        IMRequestUtils.addGroup(account, applicant, deptId, groupId, groupName, groupReason, new SimpleCallBack<JSONObject>() {
            @Override
            protected void onFail(Throwable throwable) {
                // Calls the base handler before reporting the throwable's message, which may be
                // null, to the view.
                super.onFail(throwable);
                if (mView != null) mView.failure(throwable.getMessage());
            }

            @Override
            public void onGetResult(ResponseHead responseHead, JSONObject result) {
                // Only the status code "000000" counts as success; any other code passes the
                // server's status message to failure.
                if ("000000".equals(responseHead.getStatusCode())){
                    if (mView != null) {
                        LogUtil.d(TAG,responseHead.getStatusMsg());
                        mView.success();
                    }
                }else {
                    if (mView != null) mView.failure(responseHead.getStatusMsg());
                }
            }
        });
    }
}
