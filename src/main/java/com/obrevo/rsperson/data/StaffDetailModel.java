/*
 * Loads one staff member's details by two routes. getStaffDetailModel fetches by employee id
 * through DataInterface and parses the result into StaffEntity, prefixing errors with the class
 * name and the exception message. getNewStaffDetailModel asks the plugin's
 * UserRequestUtils.loadUserInfo by account and passes the first RXVoipUserInfo in the returned
 * list to the caller.
 */
package com.obrevo.rsperson.data;

import com.obrevo.rsperson.callBack.OnCallBack;
import com.obrevo.rsperson.entity.StaffEntity;
import com.obrevo.rsperson.http.DataInterface;
import com.obrevo.rsperson.http.HttpCenter;
import com.obrevo.rsperson.util.JsonParserUtil;
import com.yuntongxun.plugin.login.dao.bean.RXVoipUserInfo;
import com.yuntongxun.plugin.login.net.UserRequestUtils;
import com.yuntongxun.plugin.login.net.model.VoipUserInfoList;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;

public class StaffDetailModel {
    public  void getStaffDetailModel(final OnCallBack<StaffEntity> onCallBack, String employeeId){
        DataInterface.getStaffDetailInfo(new HttpCenter.XCallBack() {
            @Override
            public void onSuccess(String result, int flag) {
                try {
                    StaffEntity staffEntity=JsonParserUtil.getSingleBean(result, StaffEntity.class);
                    onCallBack.onSuccess(staffEntity);
                }catch (Exception e){
                    // Parse failures print no stack trace; only this prefixed message reaches the
                    // caller.
                    onCallBack.onError("StaffDetailModel解析存在问题，errorMessage："+e.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, int flag) {
                onCallBack.onError("StaffDetailModel接口返回失败，errorMessage："+ex.getMessage());
            }
        },employeeId);
    }
    public  void getNewStaffDetailModel(final OnCallBack<RXVoipUserInfo> onCallBack, String account){
        // Only onGetResult is overridden here, so this method handles only responses that reach
        // that callback.
        UserRequestUtils.loadUserInfo(account, new SimpleCallBack<VoipUserInfoList>() {
            @Override
            public void onGetResult(ResponseHead head, VoipUserInfoList voipUserList) {
                // Success requires status "000000", a non-null list and at least one voipinfo
                // entry. When several entries come back, only index 0 is returned.
                if ("000000".equals(head.getStatusCode()) && voipUserList != null
                        && voipUserList.getVoipinfo()!=null&&voipUserList.getVoipinfo().size()>0) {
                    RXVoipUserInfo voipUserInfo=voipUserList.getVoipinfo().get(0);
                    onCallBack.onSuccess(voipUserInfo);
                } else {
                    // The caller receives the head's status message even when the code was
                    // success; for example, "000000" with an empty voipinfo list still lands here.
                    onCallBack.onError(head.getStatusMsg());
                }
            }
        });
    }
}
