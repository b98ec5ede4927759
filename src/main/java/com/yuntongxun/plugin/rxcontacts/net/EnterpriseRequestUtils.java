/*
 * Builds request bodies for the enterprise contacts endpoints and sends them asynchronously. Each
 * method gets a Retrofit service from BaseRequestService, wraps a parameter bean in RequestBean
 * and Request, and enqueues the Call with the caller's callback, so results arrive later on that
 * callback. Identity values come from AppMgr for the signed-in user, or from explicit arguments in
 * the Plugin and token variants. Two public Plugin methods wrap their own SimpleCallBack and route
 * the outcome to listener interfaces. On success they pass the payload through parseJsonToBean,
 * which builds RXOrganization lists and also writes departments and employees to the local store.
 */
package com.yuntongxun.plugin.rxcontacts.net;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.MD5Util;
import com.yuntongxun.plugin.greendao3.helper.RXDepartment;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.common.BaseRequestService;
import com.yuntongxun.plugin.okhttp.interceptor.RongXinInterceptor;
import com.yuntongxun.plugin.okhttp.pbsbase.Request;
import com.yuntongxun.plugin.okhttp.pbsbase.RequestBean;
import com.yuntongxun.plugin.okhttp.pbsbase.Response;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;
import com.yuntongxun.plugin.rxcontacts.RXContactHelper;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXDepartmentTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.RXOrganization;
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
import com.yuntongxun.plugin.rxcontacts.net.model.BigEnterpriseMode;
import com.yuntongxun.plugin.rxcontacts.net.model.CreateGroup;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class EnterpriseRequestUtils {

    private static final String TAG = LogUtil.getLogUtilsTag(EnterpriseRequestUtils.class);

    /**
     * Requests the full contact list for the signed-in user since synctime. The Callback parameter
     * is raw, so the caller must supply one that handles Response<EnterpriseResponse>, which is
     * the type Retrofit delivers for this call.
     */
    public static void downloadEnterprise(String synctime, Callback callback) {
        LogUtil.d(TAG, " downloadEnterprise synctime  " + synctime);

        // The constant "1" is the third constructor argument here and in the token-signed overload
        // further down.
        GetAllUserInfo getAllUserInfo = new GetAllUserInfo(AppMgr.getUserId(), synctime, "1");

        Request<GetAllUserInfo> request = new Request<>(new RequestBean<GetAllUserInfo>(getAllUserInfo));
        EnterpriseRequestService enterpriseRequestService = BaseRequestService.getRequestPBSService()
                .create(EnterpriseRequestService.class);
        Call<Response<EnterpriseResponse>> call = enterpriseRequestService.doGetAllUserInfo(request);
        call.enqueue(callback);
    }

    /**
     * 获取部门信息
     *
     * @param synctime
     * @param callback
     */
    public static void getAllDepartInfo(String synctime, Callback callback) {
        LogUtil.d(TAG, " downloadEnterprise synctime  " + synctime);
        // Keyed by company rather than by user: the department list is requested with AppMgr's
        // company id and the given synctime string.
        GetDepartInfo departInfo = new GetDepartInfo(AppMgr.getCompanyId(), synctime);
        Request<GetDepartInfo> request = new Request<>(new RequestBean<GetDepartInfo>(departInfo));
        // The reply type is a bare JSONObject, so the callback gets the body without a Response
        // wrapper.
        Call<JSONObject> call = BaseRequestService.getRequestPBSService().create(EnterpriseRequestService.class)
                .getAllDepartInfo(request);
        call.enqueue(callback);
    }

    /**
     * Fetches company details for the corpid the caller passes, not necessarily the signed-in
     * company.
     */
    public static void getCorpInfo(String corpid, Callback callback) {
        GetEnterpriseData enterpriseData = new GetEnterpriseData(corpid);
        Request<GetEnterpriseData> request = new Request<>(new RequestBean<>(enterpriseData));
        Call<Response<JSONObject>> call = BaseRequestService.getRequestPBSService().create(EnterpriseRequestService.class).getCorpInfo(request);
        call.enqueue(callback);
    }

    // 获取主要公司联系人列表
    public static void downloadBigEnterprise(String departId, Callback callback) {
        EnterpriseRequestService enterpriseRequestService = BaseRequestService.getRequestPBSService().create(EnterpriseRequestService.class);
        // The second-to-last flag depends only on whether a department was given. For example,
        // departId null sends "1", while departId "12" sends "12" together with "2"; the final "1"
        // is constant.
        GetUserInfo getUserInfo = new GetUserInfo(AppMgr.getUserId(), departId, departId == null ? "1" : "2", "1");
        Call<Response<JSONObject>> call = enterpriseRequestService.doGetUserInfo(new Request<GetUserInfo>(new RequestBean<GetUserInfo>(getUserInfo)));
        call.enqueue(callback);
    }


    /**
     * 层级结构 下级所有数据
     *
     * @param departId
     * @param callback
     */
    public static void downloadDepartInfo(Integer departId, Callback callback) {
        EnterpriseRequestService enterpriseRequestService = BaseRequestService.getRequestPBSService().create(EnterpriseRequestService.class);
        // Integer.valueOf on AppMgr's company id throws NumberFormatException when that id is not
        // a decimal integer, before any request is sent.
        GetDepartInfoBean allUserInfoBean = new GetDepartInfoBean(Integer.valueOf(AppMgr.getCompanyId()), AppMgr.getUserId(), departId);
        Call<Response<JSONObject>> departInfo = enterpriseRequestService.getDepartInfo(new Request<GetDepartInfoBean>(new RequestBean<GetDepartInfoBean>(allUserInfoBean)));
        departInfo.enqueue(callback);
    }


    /**
     * 获取部门信息
     *
     * @param companyId
     * @param userId
     * @param departId
     * @param callback
     */
    private static void downloadDepartInfoPlugin(Integer companyId, String userId, Integer departId, Callback callback) {
        EnterpriseRequestService enterpriseRequestService = BaseRequestService.getRequestPBSService().create(EnterpriseRequestService.class);
        GetDepartInfoBean allUserInfoBean = new GetDepartInfoBean(companyId, userId, departId);
        Call<Response<JSONObject>> departInfo = enterpriseRequestService.getDepartInfo(new Request<GetDepartInfoBean>(new RequestBean<GetDepartInfoBean>(allUserInfoBean)));
        departInfo.enqueue(callback);
    }

    /**
     * 获取部门信息
     *
     * @param companyId
     * @param userId
     * @param departId
     * @param onLoadDataResponseListener
     */
    public static void downloadDepartInfoPlugin(Integer companyId, String userId, Integer departId, final BigEnterpriseMode.OnLoadDataResponsePluginListener onLoadDataResponseListener) {
        // Adapts the raw reply into listener calls: a successful parse goes to onSuccess, and a
        // bad status code or a transport failure goes to onFailure.
        downloadDepartInfoPlugin(companyId, userId, departId, new SimpleCallBack<JSONObject>() {
            @Override
            public void onGetResult(ResponseHead head, JSONObject data) {
                // Only the status code "000000" takes the onSuccess path; any other code forwards
                // the server's status message to onFailure.
                if ("000000".equals(head.getStatusCode())) {
                    // When the code matches but data is null, neither onSuccess nor onFailure is
                    // called, so the listener receives no callback at all.
                    if (data != null) {
                        // parseJsonToBean also saves the parsed departments and employees to the
                        // local database before the listener is told.
                        List<RXOrganization> organizations = parseJsonToBean(data);
                        if (onLoadDataResponseListener != null) {
                            onLoadDataResponseListener.onSuccess(organizations);
                        }
                    }
                } else {
                    if (onLoadDataResponseListener != null) {
                        onLoadDataResponseListener.onFailure(head.getStatusMsg());
                    }
                }

            }

            @Override
            protected void onFail(Throwable e) {
                if (onLoadDataResponseListener != null) {
                    String message = "";
                    if (e != null) {
                        message = e.getMessage();
                    }
                    onLoadDataResponseListener.onFailure(message);

                }
            }
        });
    }


    /**
     * 获取用户信息
     *
     * @param companyId
     * @param userId
     * @param departId
     * @param rows
     * @param offset
     * @param onRXEmployeeResponseListener
     */
    public static void getUserInfoPlugin(Integer companyId, String userId, Integer departId,
                                         int rows, int offset, final BigEnterpriseMode.OnRXEmployeeResponsePluginListener onRXEmployeeResponseListener) {
        // Delegates to the private overload with a SimpleCallBack that follows the same
        // status-code and null-data rules as downloadDepartInfoPlugin.
        getUserInfoPlugin(companyId, userId, departId, rows, offset, new SimpleCallBack<JSONObject>() {
            @Override
            public void onGetResult(ResponseHead head, JSONObject data) {
                if ("000000".equals(head.getStatusCode())) {
                    if (data != null) {
                        List<RXOrganization> organizations = parseJsonToBean(data);
                        if (onRXEmployeeResponseListener != null) {
                            // haveNextPage is derived from this page alone: it is true whenever at
                            // least one item was parsed and false for an empty or null list. For
                            // example, a page with 20 entries reports true, and only a later empty
                            // page reports false.
                            boolean haveNextPage = false;
                            if (organizations == null || organizations.isEmpty()) {
                                haveNextPage = false;
                            } else {
                                haveNextPage = true;

                            }
                            onRXEmployeeResponseListener.onSuccess(organizations, haveNextPage);
                        }
                    }
                } else {
                    if (onRXEmployeeResponseListener != null) {
                        onRXEmployeeResponseListener.onFailure(head.getStatusMsg());
                    }
                }

            }

            @Override
            protected void onFail(Throwable e) {
                if (onRXEmployeeResponseListener != null) {
                    String message = "";
                    if (e != null) {
                        message = e.getMessage();
                    }
                    onRXEmployeeResponseListener.onFailure(message);
                }
            }
        });

    }


    /**
     * 获取用户信息
     *
     * @param companyId
     * @param userId
     * @param departId
     * @param offset
     * @param rows
     * @param callback
     */
    private static void getUserInfoPlugin(Integer companyId, String userId, Integer departId, int offset, int rows, Callback callback) {
        // Builds the paged user request from explicit company, user and department values. The
        // bean receives this method's offset and then its rows, in that order.
        EnterpriseRequestService enterpriseRequestService = BaseRequestService.getRequestPBSService().create(EnterpriseRequestService.class);
        GetUserInfoBean allUserInfoBean = new GetUserInfoBean(companyId, userId, departId, offset, rows);
        Call<Response<JSONObject>> departInfo = enterpriseRequestService.getUserInfo(new Request<GetUserInfoBean>(new RequestBean<GetUserInfoBean>(allUserInfoBean)));
        departInfo.enqueue(callback);
    }

    public static void getUserInfo(Integer departId, int offset, int rows, Callback callback) {
        EnterpriseRequestService enterpriseRequestService = BaseRequestService.getRequestPBSService().create(EnterpriseRequestService.class);
        // The company id is parsed as in downloadDepartInfo, so a non-numeric id throws before
        // anything is sent; offset and rows select the page.
        GetUserInfoBean allUserInfoBean = new GetUserInfoBean(Integer.valueOf(AppMgr.getCompanyId()), AppMgr.getUserId(), departId, offset, rows);

        Call<Response<JSONObject>> departInfo = enterpriseRequestService.getUserInfo(new Request<GetUserInfoBean>(new RequestBean<GetUserInfoBean>(allUserInfoBean)));
        departInfo.enqueue(callback);
    }



    /**
     * Searches on behalf of the signed-in user. The SearchFriend constructor takes searchType
     * before memFunction, which is the reverse of this method's parameter order.
     */
    public static void searchFriend(String memFunction, int searchType, int offset, int pageCount, Callback callback) {

        EnterpriseRequestService service = BaseRequestService.getRequestPBSService().create(EnterpriseRequestService.class);

        SearchFriend searchFriend = new SearchFriend(AppMgr.getUserId(), searchType, memFunction, offset, pageCount);
        Call<Response<JSONObject>> responseCall = service.doSearchFriend(new Request<SearchFriend>(new RequestBean<SearchFriend>(searchFriend)));

        responseCall.enqueue(callback);
    }


    /**
     * Performs the same search as searchFriend, but for the given userId instead of AppMgr's user.
     */
    public static void searchFriendPlugin(String userId, String memFunction, int searchType, int offset, int pageCount, Callback callback) {

        EnterpriseRequestService service = BaseRequestService.getRequestPBSService().create(EnterpriseRequestService.class);

        SearchFriend searchFriend = new SearchFriend(userId, searchType, memFunction, offset, pageCount);
        Call<Response<JSONObject>> responseCall = service.doSearchFriend(new Request<SearchFriend>(new RequestBean<SearchFriend>(searchFriend)));

        responseCall.enqueue(callback);
    }


    /**
     * Token-signed variant of downloadEnterprise for an explicit user, with the auth value
     * computed per call from that user's access token.
     */
    public static void downloadEnterprise(String userId, String access_token, String synctime, Callback callback) {
        LogUtil.d(TAG, " downloadEnterprise synctime  " + synctime);

        GetAllUserInfo getAllUserInfo = new GetAllUserInfo(userId, synctime, "1");

        long createtime = System.currentTimeMillis();
        RongXinInterceptor header = RongXinInterceptor.getInstance();
        // The auth value is the lowercase MD5 hex of three strings joined in order: the
        // GMT-formatted current time, the user id and the access token. It is set on the shared
        // instance from RongXinInterceptor.getInstance() before the service is built with that
        // interceptor, which is why it must come first to apply to this request.
        String auth = DateUtil.toGMTString(createtime) + userId + access_token;
        auth = MD5Util.md5(auth).toLowerCase();
        header.setAuth(auth);

        Request<GetAllUserInfo> request = new Request<>(new RequestBean<GetAllUserInfo>(getAllUserInfo));
        EnterpriseRequestService enterpriseRequestService = BaseRequestService.getRequestPBSService(header)
                .create(EnterpriseRequestService.class);
        Call<Response<EnterpriseResponse>> call = enterpriseRequestService.doGetAllUserInfo(request);
        call.enqueue(callback);
    }

    /**
     * 获取SF通讯录
     *
     * @param callback
     */
    public static void getSFContacts(Callback callback) {
        // Loads the signed-in user's attention (SF) list; the second GetSFContact argument is
        // always an empty string here.
        EnterpriseRequestService service = BaseRequestService.getRequestPBSService().create(EnterpriseRequestService.class);

        String userId = AppMgr.getUserId();
        Call<Response<SFContactResponse>> call = service.doGetSFContact(new Request<GetSFContact>(new RequestBean<GetSFContact>(new GetSFContact(userId, ""))
        ));
        call.enqueue(callback);

    }

    /**
     * The single id is wrapped in a one-element list because AddOrDeleteSF takes a list. The
     * action string is passed through unchanged, so the caller's value decides whether the id is
     * added or removed.
     */
    public static void addOrDeleteSF(String action, String deleteId, Callback callback) {
        List<String> deleteIds = new ArrayList<>();
        deleteIds.add(deleteId);
        EnterpriseRequestService service = BaseRequestService.getRequestPBSService().create(EnterpriseRequestService.class);

        String userId = AppMgr.getUserId();
        Call<Response<Object>> call = service.addOrDelSF(new Request<AddOrDeleteSF>(new RequestBean<AddOrDeleteSF>(new AddOrDeleteSF(userId, deleteIds, action))));
        call.enqueue(callback);

    }

    public static void searchContactOnline(String attention, String name, String departId, Callback callback) {

        EnterpriseRequestService service = BaseRequestService.getRequestPBSService().create(EnterpriseRequestService.class);

        // Arguments are reordered on the way into SearchEmployee: user id, the constant "1", name,
        // attention, then departId.
        Call<Response<SearchEmployeeResult>> call = service.searchEmployeeOnline(new Request<SearchEmployee>(new RequestBean<SearchEmployee>(new SearchEmployee(AppMgr.getUserId(), "1", name, attention, departId))));
        call.enqueue(callback);
    }

    /**
     * Creates a group owned by the signed-in user. The app key and app token from AppMgr's plugin
     * user go into the AuthBean, and the company id is parsed with Integer.parseInt, which throws
     * NumberFormatException on a non-numeric id.
     */
    public static void createGroup(int groupType, boolean needConfrim, Callback callback) {
        EnterpriseRequestService service = BaseRequestService.getRequestPBSService().create(EnterpriseRequestService.class);
        CreateGroup createObj;
        // 企业群组参数封装
        String owner = AppMgr.getPluginUser().getAppKey() + "#" + AppMgr.getUserId();
        // A groupType of 0 uses the constructor without a type argument, while any other value,
        // for example 2, is sent as the group type. needConfrim true becomes 1 and false becomes
        // 0. The owner string joins the app key and the user id with '#', so app key "k" and user
        // "u" give "k#u".
        if (groupType == 0) {
            createObj = new CreateGroup(
                    Integer.valueOf(Integer.parseInt(AppMgr.getCompanyId())),
                    needConfrim ? 1 : 0,
                    owner,
                    new CreateGroup.AuthBean(AppMgr.getPluginUser().getAppKey(), AppMgr.getPluginUser().getAppToken()));
        } else {
            createObj = new CreateGroup(
                    Integer.valueOf(Integer.parseInt(AppMgr.getCompanyId())),
                    Integer.valueOf(groupType),
                    needConfrim ? 1 : 0,
                    owner,
                    new CreateGroup.AuthBean(AppMgr.getPluginUser().getAppKey(), AppMgr.getPluginUser().getAppToken()));
        }

        // The body is posted without the Request envelope, so the callback receives a plain
        // JSONObject.
        Call<JSONObject> call = service.createGroup(createObj);
        call.enqueue(callback);
    }


    /**
     * Turns a reply body into RXOrganization entries and persists them as it goes. Department
     * entries come from the "data" array and employee entries from the "personAll" array.
     */
    private static List<RXOrganization> parseJsonToBean(JSONObject data) {
        List<RXOrganization> rxOrganizations = new ArrayList<>();

        List<RXDepartment> departments = new ArrayList<>();
        List<RXEmployee> rxEmployees = new ArrayList<>();
        if (data != null && data.containsKey("data")) {
            JSONArray department = data.getJSONArray("data");
            if (department != null && !department.isEmpty()) {
                for (int key = 0; key < department.size(); key++) {
                    JSONObject depart = department.getJSONObject(key);
                    RXDepartment rxDepartment = new RXDepartment();
                    RXOrganization rxOrganization = new RXOrganization();
                    rxDepartment.setDnm(depart.getString("dnm"));
                    rxDepartment.setOrder(depart.getInteger("order"));
                    rxDepartment.setDshortName(depart.getString("dshortName"));
                    // did is read with getLong, so a missing key leaves it null. dpid is read with
                    // getIntValue, so a missing key gives 0.
                    rxDepartment.setDid(depart.getLong("did"));
                    rxDepartment.setDpid(depart.getIntValue("dpid"));
                    rxOrganization.setDepartment(rxDepartment);
                    // Type 0 marks a department entry, and its upLevel is the parent id. For
                    // example, {"did":5,"dpid":1} becomes a type 0 entry with upLevel 1.
                    rxOrganization.setType(0);
                    rxOrganization.setUpLevel(rxDepartment.getDpid());
                    rxOrganizations.add(rxOrganization);
                    departments.add(rxDepartment);
                }
                // The batch insert runs once after the loop, and only when the array was
                // non-empty; the flag true is passed through to DBRXDepartmentTools.
                DBRXDepartmentTools.getInstance().insert(departments, true);
            }
        }

        if (data != null && data.containsKey("personAll")) {

            JSONArray personAll = data.getJSONArray("personAll");

            if (personAll != null && !personAll.isEmpty()) {
                for (int key = 0; key < personAll.size(); key++) {
                    JSONObject person = personAll.getJSONObject(key);
                    RXOrganization rxOrganization = new RXOrganization();
                    RXEmployee rxEmployee = new RXEmployee();
                    // Numeric fields read with getIntValue turn a missing key into 0, so uid,
                    // udid, level and userStatus become the string "0" rather than null when they
                    // are absent.
                    rxEmployee.setUid(String.valueOf(person.getIntValue("uid")));
                    rxEmployee.setDepartmentName(person.getString("dnm"));
                    rxEmployee.setSex(person.getString("sex"));
                    rxEmployee.setIsl(person.getString("isl"));
                    rxEmployee.setOaAccount(person.getString("oaAccount"));
                    rxEmployee.setUdid(String.valueOf(person.getIntValue("udid")));
                    rxEmployee.setUrl(person.getString("url"));
                    rxEmployee.setFnm(person.getString("fnm"));
                    rxEmployee.setUnm(person.getString("unm"));
                    rxEmployee.setUp(person.getString("up"));
                    rxEmployee.setSign(person.getString("sign"));
                    rxEmployee.setLevel(String.valueOf(person.getIntValue("level")));
                    rxEmployee.setPy(person.getString("py"));
                    // The JSON key "email" is stored through setMail.
                    rxEmployee.setMail(person.getString("email"));
                    rxEmployee.setMd5(person.getString("md5"));
                    rxEmployee.setUserStatus(String.valueOf(person.getIntValue("userStatus")));
                    rxEmployee.setAccount(person.getString("account"));

                    rxEmployee.setMtel(person.getString("mtel"));
                    rxEmployee.setVoip(person.getString("voip"));
                    rxEmployee.setOnline(person.getString("online"));
                    rxEmployee.setPersonLevel(person.getString("personLevel"));

                    rxOrganization.setEmployee(rxEmployee);
                    rxOrganization.setType(1);
                    // Employee entries are type 1, with upLevel set to their department id udid; a
                    // missing udid therefore gives upLevel 0.
                    rxOrganization.setUpLevel(Integer.valueOf(rxEmployee.getUdid()));
                    // Each employee is cached through RXContactHelper, keyed by account, inside
                    // the loop. The batch database insert for all employees happens once after the
                    // loop.
                    RXContactHelper.getInstance().saveRXEmployee(rxEmployee.getAccount(), rxEmployee);
                    rxEmployees.add(rxEmployee);

                    rxOrganizations.add(rxOrganization);
                }

                DBRXEmployeeTools.getInstance().insert(rxEmployees, true);
            }
        }

        // Departments come before employees in the returned list. Null data or absent or empty
        // arrays give an empty list, never null.
        return rxOrganizations;
    }

}
