/*
 * Loads organization and contact data from two sources: the app's backend through DataInterface,
 * whose reply is parsed into OldOrganizationEntity, and the enterprise contacts plugin through
 * EnterpriseRequestUtils. The plugin-based methods read the static MyApp.imAccount at call time,
 * and the department and member lookups convert entId with Integer.parseInt before any request
 * starts. Every result reaches the caller only through the supplied OnCallBack, and search results
 * are rebuilt field by field into RXOrganizationEntity wrappers by parseEmployee.
 */
package com.obrevo.rsperson.data;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obrevo.rsperson.app.MyApp;
import com.obrevo.rsperson.callBack.OnCallBack;
import com.obrevo.rsperson.entity.OldOrganizationEntity;
import com.obrevo.rsperson.entity.RXOrganizationEntity;
import com.obrevo.rsperson.http.DataInterface;
import com.obrevo.rsperson.http.HttpCenter;
import com.obrevo.rsperson.util.JsonParserUtil;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.RXOrganization;
import com.yuntongxun.plugin.rxcontacts.net.EnterpriseRequestUtils;
import com.yuntongxun.plugin.rxcontacts.net.bean.SearchFriend;
import com.yuntongxun.plugin.rxcontacts.net.model.BigEnterpriseMode;

import java.util.ArrayList;
import java.util.List;

public class BranchModel {
    /**
     * 通讯录一级页面
     *
     * @param onCallBack 回调接口
     * @param keyword    关键词,搜索用
     * @param departId   部门ID
     * @param type       请求类型(0：组织架构   1：通讯录功能(tab)   2:搜索)
     */
    public void getBranchInfo(OnCallBack<OldOrganizationEntity> onCallBack, int departId, String keyword, int type) {
        DataInterface.getBranchInfo(new HttpCenter.XCallBack() {
            @Override
            public void onSuccess(String result, int tag) {
                // A parse failure, or an exception from the caller's own onSuccess, lands in the
                // catch below and produces onError.
                try {
                    OldOrganizationEntity entity = JsonParserUtil.getSingleBean(result, OldOrganizationEntity.class);
                    onCallBack.onSuccess(entity);
                } catch (Exception e) {
                    e.printStackTrace();
                    onCallBack.onError("getBranchInfo数据解析返回失败，errorMessage：" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable e, int tag) {
                e.printStackTrace();
                onCallBack.onError("getBranchInfo接口请求出现问题");
            }
        }, departId, keyword, type);
    }

    /**
     * 从服务器端获取部门列表
     *
     * @param onCallBack 回调接口
     * @param entId      账号企业id
     * @param departId   企业部门id（-1表示不指定部门）
     */
    public void getNewBranchInfo(OnCallBack<List<RXOrganization>> onCallBack, String entId, long departId) {
        // -1 means no department and becomes a null Integer for the plugin; any other id is
        // narrowed from long to int, so 105 becomes 105 and only ids within the int range pass
        // through unchanged.
        Integer object = null;
        if (departId == -1) {
            object = null;
        } else {
            object = (int) departId;
        }
        // Integer.parseInt throws NumberFormatException for a null or non-numeric entId, and that
        // exception reaches this method's caller directly, not through onCallBack.
        EnterpriseRequestUtils.downloadDepartInfoPlugin(Integer.parseInt(entId),
                MyApp.imAccount, object, new BigEnterpriseMode.OnLoadDataResponsePluginListener() {
                    @Override
                    public void onSuccess(List<RXOrganization> rxOrganization) {
                        onCallBack.onSuccess(rxOrganization);
                    }

                    @Override
                    public void onFailure(String s) {
                        onCallBack.onError(s);
                    }
                });
    }

    /**
     * 根据部门ID拉取成员信息
     *
     * @param onCallBack 回调接口
     * @param entId      账号企业id
     * @param departId   企业部门id
     * @param page       部门成员分页请求页码，每页40条
     */
    public void getNewBranchUserInfo(OnCallBack<List<RXOrganization>> onCallBack, String entId, long departId, int page) {
        // Page size is fixed at 40 and departId is narrowed to int with no -1 case, unlike
        // getNewBranchInfo.
        EnterpriseRequestUtils.getUserInfoPlugin(Integer.parseInt(entId), MyApp.imAccount, (int) departId, 40, page,
                new BigEnterpriseMode.OnRXEmployeeResponsePluginListener() {
                    @Override
                    public void onSuccess(List<RXOrganization> rxEmployees, boolean b) {
                        // The plugin's boolean argument is ignored, so the caller receives only
                        // the list.
                        onCallBack.onSuccess(rxEmployees);
                    }

                    @Override
                    public void onFailure(String s) {
                        onCallBack.onError(s);
                    }
                });
    }

    /**
     * 员工搜索
     *
     * @param onCallBack 回调接口
     * @param content    输入的内容
     * @param page       搜索分页请求页码，每页20条
     */
    public void getSearchInfo(OnCallBack<List<RXOrganizationEntity>> onCallBack, String content, int page) {
        // Search uses SearchFriend.SERACH_ALL with a fixed page size of 20.
        EnterpriseRequestUtils.searchFriendPlugin(MyApp.imAccount, content, SearchFriend.SERACH_ALL, page, 20, new SimpleCallBack<JSONObject>() {
            @Override
            public void onGetResult(ResponseHead head, JSONObject jsonObject) {
                // Only status code "000000" counts as success; any other code sends the server's
                // status message to onError.
                if ("000000".equals(head.getStatusCode())) {
                    // A success with no body or no "data" key is reported as an empty list rather
                    // than an error.
                    if (jsonObject != null && jsonObject.containsKey("data")) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        List<RXOrganizationEntity> employees = parseEmployee(array);
                        onCallBack.onSuccess(employees);
                    } else {
                        onCallBack.onSuccess(new ArrayList<>());
                    }
                } else {
                    onCallBack.onError(head.getStatusMsg());
                }
            }

            @Override
            protected void onFail(Throwable throwable) {
                // The Throwable's message may be null, and then null is what onError receives.
                onCallBack.onError(throwable.getMessage());
            }
        });
    }

    /**
     * 解析员工信息
     */
    private List<RXOrganizationEntity> parseEmployee(JSONArray array) {
        // A null or empty array yields an empty list, so this method never returns null.
        List<RXOrganizationEntity> employees = new ArrayList<>();
        if (array != null && !array.isEmpty()) {
            for (int index = 0; index < array.size(); index++) {
                JSONObject object = array.getJSONObject(index);
                RXOrganizationEntity rxEmployee = new RXOrganizationEntity();
                RXEmployee employee = new RXEmployee();
                // getIntValue gives 0 for a missing or null key, so an entry without "uid" gets
                // uid "0" and {"uid":12} gets "12"; udid, level and status work the same way.
                employee.setUid(String.valueOf(object.getIntValue("uid")));
                // getString returns null for absent keys; three keys differ from their setters:
                // "dnm" fills departmentName, "email" fills mail and "status" fills userStatus.
                employee.setDepartmentName(object.getString("dnm"));
                employee.setSex(object.getString("sex"));
                employee.setIsl(object.getString("isl"));
                employee.setOaAccount(object.getString("oaAccount"));
                employee.setUdid(String.valueOf(object.getIntValue("udid")));
                employee.setUrl(object.getString("url"));
                employee.setFnm(object.getString("fnm"));
                employee.setUnm(object.getString("unm"));
                employee.setUp(object.getString("up"));
                employee.setSign(object.getString("sign"));
                employee.setLevel(String.valueOf(object.getIntValue("level")));
                employee.setPy(object.getString("py"));
                employee.setMail(object.getString("email"));
                employee.setMd5(object.getString("md5"));
                employee.setPersonLevel(object.getString("personLevel"));
                employee.setUserStatus(String.valueOf(object.getIntValue("status")));
                employee.setAccount(object.getString("account"));
                employee.setMtel(object.getString("mtel"));
                employee.setVoip(object.getString("voip"));
                employee.setOnline(object.getString("online"));
                // List order follows the JSON array order.
                rxEmployee.setEmployee(employee);
                employees.add(rxEmployee);
            }
        }


        return employees;
    }
}
