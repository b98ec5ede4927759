/*
 * Searches employees through two back ends. getSearchEmployeeInfo requests a page through
 * DataInterface and parses the JSON into SearchEntity. getSearchInfo calls the plugin's
 * searchFriendPlugin for MyApp.imAccount, checks the response head's status code, and hands the
 * "data" array to parseEmployee. parseEmployee copies each fastjson object field by field onto an
 * RXEmployee wrapped in an RXOrganizationEntity. Results and errors go only to the caller's
 * OnCallBack. Unlike the other models, neither failure path in getSearchEmployeeInfo prints a
 * stack trace; messages carry a method-name prefix instead.
 */
package com.obrevo.rsperson.data;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obrevo.rsperson.app.MyApp;
import com.obrevo.rsperson.callBack.OnCallBack;
import com.obrevo.rsperson.entity.RXOrganizationEntity;
import com.obrevo.rsperson.entity.SearchEntity;
import com.obrevo.rsperson.http.DataInterface;
import com.obrevo.rsperson.http.HttpCenter;
import com.obrevo.rsperson.util.JsonParserUtil;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;
import com.yuntongxun.plugin.rxcontacts.net.EnterpriseRequestUtils;
import com.yuntongxun.plugin.rxcontacts.net.bean.SearchFriend;

import java.util.ArrayList;
import java.util.List;

public class SearchModel {

    /**
     * The arguments are forwarded in the order pageNum, token, account.
     */
    public void getSearchEmployeeInfo(final OnCallBack<SearchEntity> onCallBack, int pageNum, String token, String account){
        DataInterface.getSearchEmployeeInfo(new HttpCenter.XCallBack() {
            @Override
            public void onSuccess(String result, int flag) {
                try {
                    SearchEntity searchEntity=JsonParserUtil.getSingleBean(result,SearchEntity.class);
                    onCallBack.onSuccess(searchEntity);
                }catch (Exception e){
                    onCallBack.onError("getSearchEmployeeInfo接口数据解析失败，errorMessage："+e.getMessage());
                }

            }

            @Override
            public void onError(Throwable ex, int flag) {
                onCallBack.onError("getSearchEmployeeInfo接口返回失败，errorMessage："+ex.getMessage());
            }
        },pageNum,token,account);
    }

    public void getSearchInfo(final OnCallBack<List<RXOrganizationEntity>> onCallBack, String account, int page) {
        // The constant SearchFriend.SERACH_ALL is used as spelled, and the literal 20 follows page
        // on every call.
        EnterpriseRequestUtils.searchFriendPlugin(MyApp.imAccount, account, SearchFriend.SERACH_ALL, page, 20, new SimpleCallBack<JSONObject>() {
            @Override
            public void onGetResult(ResponseHead head, JSONObject object) {
                // Only the exact status code "000000" counts as success; a null or different code
                // goes to onError, because "000000".equals(null) is false.
                if ("000000".equals(head.getStatusCode())) {
                    // When the status code is success but object is null or has no "data" key,
                    // onSuccess fires with an empty list.
                    if (object != null && object.containsKey("data")) {
                        List<RXOrganizationEntity> employeeList = parseEmployee(object.getJSONArray("data"));
                        onCallBack.onSuccess(employeeList);
                    } else {
                        onCallBack.onSuccess(new ArrayList<RXOrganizationEntity>());
                    }
                } else {
                    // The caller receives the head's status message, which may be null.
                    onCallBack.onError(head.getStatusMsg());
                }
            }

            @Override
            protected void onFail(Throwable e) {
                onCallBack.onError(e.getMessage());
            }
        });
    }
    /**
     * Always returns a new list and never null; a null or empty array gives an empty list, and
     * entries keep the array's order.
     */
    private List<RXOrganizationEntity> parseEmployee(JSONArray data) {

        List<RXOrganizationEntity> employeeList = new ArrayList<>();
        if (data == null || data.isEmpty()) {
            return employeeList;
        }

        for (int i = 0; i < data.size(); i++) {
            JSONObject jsonObject = data.getJSONObject(i);
            RXOrganizationEntity entity = new RXOrganizationEntity();
            RXEmployee emp = new RXEmployee();
            // fastjson's getIntValue returns 0 for a missing or null key, so the four integer
            // fields (uid, udid, level, status) become "0" rather than null. For example, an
            // object without "uid" yields uid "0". The getString fields stay null when their key
            // is missing.
            emp.setUid(String.valueOf(jsonObject.getIntValue("uid")));//用户ID
            emp.setDepartmentName(jsonObject.getString("dnm"));//部门名称
            emp.setSex(jsonObject.getString("sex"));//人员性别
            emp.setIsl(jsonObject.getString("isl"));//是否离职
            emp.setOaAccount(jsonObject.getString("oaAccount"));//OA账号
            emp.setUdid(String.valueOf(jsonObject.getIntValue("udid")));//员工住门禁ID
            emp.setUrl(jsonObject.getString("url"));//用户头像
            emp.setFnm(jsonObject.getString("fnm"));//用户名称拼音
            emp.setUnm(jsonObject.getString("unm"));//员工名称
            emp.setUp(jsonObject.getString("up"));//职务名称
            emp.setSign(jsonObject.getString("sign"));//个性签名
            emp.setLevel(String.valueOf(jsonObject.getIntValue("level")));//用户等级
            emp.setPy(jsonObject.getString("py"));//员工首字母
            // The JSON key "email" fills mail; field names and setter names don't always match.
            emp.setMail(jsonObject.getString("email"));//邮箱
            emp.setMd5(jsonObject.getString("md5"));//md5校验码
            emp.setPersonLevel(jsonObject.getString("personLevel"));//人员职级
            // The JSON key "status" fills userStatus, not a field named status.
            emp.setUserStatus(String.valueOf(jsonObject.getIntValue("status")));//用户在线状态
            emp.setAccount(jsonObject.getString("account"));//voip账号
            emp.setMtel(jsonObject.getString("mtel"));//用户手机号
            emp.setVoip(jsonObject.getString("voip"));//员工voip密码
            emp.setOnline(jsonObject.getString("online"));//是否在线
            entity.setEmployee(emp);

            employeeList.add(entity);
        }
        return employeeList;
    }
}
