/*
 * Fetches a person's same-department colleagues by two routes. getSameDepartment sends an int
 * account to DataInterface and parses the JSON into SameDepartmentEntity. getNewSameDepartment
 * queries the plugin's EnterpriseRequestUtils.getUserInfoPlugin for MyApp.imAccount and forwards
 * its RXOrganization list. On the HTTP route, both parse and transport errors are prefixed with
 * the method name and include the exception message.
 */
package com.obrevo.rsperson.data;

import com.obrevo.rsperson.app.MyApp;
import com.obrevo.rsperson.callBack.OnCallBack;
import com.obrevo.rsperson.entity.SameDepartmentEntity;
import com.obrevo.rsperson.http.DataInterface;
import com.obrevo.rsperson.http.HttpCenter;
import com.obrevo.rsperson.util.JsonParserUtil;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.RXOrganization;
import com.yuntongxun.plugin.rxcontacts.net.EnterpriseRequestUtils;
import com.yuntongxun.plugin.rxcontacts.net.model.BigEnterpriseMode;

import java.util.List;

public class SameDepartmentModel {

    public  void getSameDepartment(final OnCallBack<SameDepartmentEntity> callBack, final int account){

        DataInterface.getSameDepartmentInfo(new HttpCenter.XCallBack() {
            @Override
            public void onSuccess(String result, int flag) {
                try {
                SameDepartmentEntity sameDepartmentEntity=JsonParserUtil.getSingleBean(result,SameDepartmentEntity.class);
                callBack.onSuccess(sameDepartmentEntity);
            } catch (Exception e) {
                e.printStackTrace();
                callBack.onError("getSameDepartment数据解析返回失败，errorMessage："+e.getMessage());
            }
            }

            @Override
            public void onError(Throwable ex, int flag) {
                ex.printStackTrace();
                callBack.onError("getSameDepartment接口返回失败，errorMessage："+ex.getMessage());
            }
        },account);
    }

    public void getNewSameDepartment(final OnCallBack<List<RXOrganization>> onCallBack,String enterpriseId,long employeeId,int pageSize){
        // enterpriseId goes through Integer.parseInt, which throws before any request if the text
        // is not numeric. The (int) cast wraps long values past Integer.MAX_VALUE; for example,
        // 2147483648L becomes -2147483648. The literal 20 is passed unchanged on every call, right
        // before pageSize.
        EnterpriseRequestUtils.getUserInfoPlugin(Integer.parseInt(enterpriseId), MyApp.imAccount, (int) employeeId, 20, pageSize, new BigEnterpriseMode.OnRXEmployeeResponsePluginListener() {
            @Override
            public void onSuccess(List<RXOrganization> rxOrganizations, boolean b) {
                // The plugin's boolean argument is dropped; only the list reaches the caller.
                onCallBack.onSuccess(rxOrganizations);
            }

            @Override
            public void onFailure(String msg) {
                onCallBack.onError(msg);
            }
        });
    }
}
