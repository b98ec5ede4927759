/*
 * Loads organization data by two routes. getNewOrganizationInfo asks the plugin's
 * EnterpriseRequestUtils for a department list for the shared MyApp.imAccount. getOrganizationInfo
 * fetches JSON through DataInterface and parses it into OldOrganizationEntity. Both report back
 * only through the caller's OnCallBack. Plugin failure messages pass through unchanged, while HTTP
 * failures are replaced with text naming the method.
 */
package com.obrevo.rsperson.data;

import com.obrevo.rsperson.app.MyApp;
import com.obrevo.rsperson.callBack.OnCallBack;
import com.obrevo.rsperson.entity.OldOrganizationEntity;
import com.obrevo.rsperson.http.DataInterface;
import com.obrevo.rsperson.http.HttpCenter;
import com.obrevo.rsperson.util.JsonParserUtil;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.RXOrganization;
import com.yuntongxun.plugin.rxcontacts.net.EnterpriseRequestUtils;
import com.yuntongxun.plugin.rxcontacts.net.model.BigEnterpriseMode;

import java.util.List;

public class OrganizationModel {

    public void getNewOrganizationInfo(final OnCallBack<List<RXOrganization>> onCallBack,String enterpriseId){
        // Integer.parseInt throws NumberFormatException for a null, empty or non-numeric
        // enterpriseId, directly to the caller, before any request or callback. MyApp.imAccount is
        // read at the moment of the call.
        EnterpriseRequestUtils.downloadDepartInfoPlugin(Integer.parseInt(enterpriseId), MyApp.imAccount, null, new BigEnterpriseMode.OnLoadDataResponsePluginListener() {
            @Override
            public void onSuccess(List<RXOrganization> department) {
                onCallBack.onSuccess(department);
            }

            @Override
            public void onFailure(String msg) {
                onCallBack.onError(msg);
            }
        });
    }

    public void getOrganizationInfo(final OnCallBack<OldOrganizationEntity> callBack){
        DataInterface.getOrganizationInfo(new HttpCenter.XCallBack() {
            @Override
            public void onSuccess(String result, int flag) {
                try {
                    OldOrganizationEntity oldOrganizationEntity=JsonParserUtil.getSingleBean(result, OldOrganizationEntity.class);
                    callBack.onSuccess(oldOrganizationEntity);
                }catch (Exception e){
                    e.printStackTrace();
                    // Parse failures include the exception message after the method-name prefix.
                    callBack.onError("getOrganizationInfo数据解析返回失败，errorMessage："+e.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, int flag) {
                ex.printStackTrace();
                // Transport failures drop the exception message and send fixed text; the details
                // appear only in the printed stack trace.
                callBack.onError("getOrganizationInfo接口请求存在问题");
            }
        });
    }
}
