/*
 * Declares the Retrofit endpoints for enterprise contacts, organization lookups, the attention
 * (SF) list and group creation. EnterpriseRequestUtils turns this interface into a live proxy with
 * create and enqueues each returned Call. Most methods post a Request envelope that wraps a
 * RequestBean around a parameter object, and expect a Response wrapper back. A callback attached
 * to one of these calls must therefore be typed to that wrapper.
 */
package com.yuntongxun.plugin.rxcontacts.net;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.okhttp.pbsbase.Request;
import com.yuntongxun.plugin.okhttp.pbsbase.Response;
import com.yuntongxun.plugin.rxcontacts.net.bean.AddOrDeleteSF;
import com.yuntongxun.plugin.rxcontacts.net.bean.EnterpriseResponse;
import com.yuntongxun.plugin.rxcontacts.net.bean.GetAllUserInfo;
import com.yuntongxun.plugin.rxcontacts.net.bean.GetDepartInfo;
import com.yuntongxun.plugin.rxcontacts.net.bean.GetDepartInfoBean;
import com.yuntongxun.plugin.rxcontacts.net.bean.GetEnterpriseData;
import com.yuntongxun.plugin.rxcontacts.net.bean.GetSFContact;
import com.yuntongxun.plugin.rxcontacts.net.bean.GetUserInfo;
import com.yuntongxun.plugin.rxcontacts.net.bean.GetUserInfoBean;
import com.yuntongxun.plugin.rxcontacts.net.bean.SFContactResponse;
import com.yuntongxun.plugin.rxcontacts.net.bean.SearchEmployee;
import com.yuntongxun.plugin.rxcontacts.net.bean.SearchEmployeeResult;
import com.yuntongxun.plugin.rxcontacts.net.bean.SearchFriend;
import com.yuntongxun.plugin.rxcontacts.net.model.CreateGroup;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface EnterpriseRequestService {

    // 下载通讯录
    @POST("/common/compcontact/getAllUserInfo")
    Call<Response<EnterpriseResponse>> doGetAllUserInfo(@Body Request<GetAllUserInfo> in);

    // 下载部门信息
    @POST("/common/compcontact/getAllDepartInfo")
    Call<JSONObject> getAllDepartInfo(@Body Request<GetDepartInfo> in);

    // 获取企业信息
    @POST("/common/compcontact/corpInfo")
    Call<Response<JSONObject>> getCorpInfo(@Body Request<GetEnterpriseData> in);

    // 获取大企业通讯录下属机构列表
    @POST("/common/compcontact/getUserInfo")
    Call<Response<JSONObject>> doGetUserInfo(@Body Request<GetUserInfo> in);

    // 获取建群，加人等企业搜索
    @POST("/friend/searchFriend")
    Call<Response<JSONObject>> doSearchFriend(@Body Request<SearchFriend> in);

    /**
     * Searches employees online with results typed as SearchEmployeeResult;
     * EnterpriseRequestUtils.searchContactOnline fills the SearchEmployee body using the signed-in
     * user's id.
     */
    @POST("/common/userInfo/searchUserInfo")
    Call<Response<SearchEmployeeResult>> searchEmployeeOnline(@Body Request<SearchEmployee> in);

    // 获取sf通讯录列表
    @POST("/common/attention/getToAttentions")
    Call<Response<SFContactResponse>> doGetSFContact(@Body Request<GetSFContact> in);

    // 添加删除sf通讯录
    @POST("/common/attention/addOrDelAttentions")
    Call<Response<Object>> addOrDelSF(@Body Request<AddOrDeleteSF> in);

    //创建群组
    @POST("/common/group/createGroupMethod")
    Call<JSONObject> createGroup(@Body CreateGroup in);

    // 获取部门信息
    @POST("/common/compcontact/v2/getDepartInfo")
    Call<Response<JSONObject>> getDepartInfo(@Body Request<GetDepartInfoBean> in);

    // 获取用户信息
    @POST("/common/compcontact/v2/getUserInfo")
    Call<Response<JSONObject>> getUserInfo(@Body Request<GetUserInfoBean> in);


}
