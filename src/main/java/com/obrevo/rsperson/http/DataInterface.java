/*
 * Builds every server request the app makes. Each static method fills a HashMap with request
 * fields, some from its arguments and some fixed, then hands it to the HttpCenter singleton along
 * with a full URL and an int mark. Each full URL is a static final joined at class initialization
 * from one of five base URLs and a path constant; the system property rsperson.server, when set,
 * replaces all five bases at once. The transport call depends on the endpoint group: post for
 * base_url, IMPost for the im and account-login bases, postNoParams for the message-box base and
 * get for the app parameter file. Methods without a callback parameter pass null, so no caller
 * code sees their responses.
 */
package com.obrevo.rsperson.http;

import android.app.Activity;

import com.obrevo.rsperson.util.DisplayUtil;
import com.obrevo.rsperson.util.VersionInfoUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.xutils.x;

/**
 * A holder of constants and static request builders; it keeps no per-instance or mutable request
 * state, and each call builds a fresh parameter map. Every request URL field is a non-constant
 * static final that concatenates a base URL field, so it must stay declared below the base URL
 * fields: Java initializes statics in text order, and a URL field moved above them would read a
 * null base and produce a URL starting with the text null.
 */
public class DataInterface {
    /**
     * Held as a String, unlike the int codes that follow, so its leading zeros are kept and it can
     * only be matched against a textual value.
     */
    public static final String CODE_IM_SUCCESS = "000000";
    /***公有参数***/
    //返回成功标志
    public static final int CODE_SUCCESS = 200;
    //不需要图片验证码
    public static final int CODE_NO_NEED_VERIFY = 0x2050;
    //登陆超时
    public static final int CODE_LOGIN_OVER_TIME = 0xea62;
    //无登陆信息
    public static final int CODE_NO_LOGIN = 0xea63;
    //无IM端登录权限
    public static final int CODE_NO_DKF_PERMISSION = 0xea64;

    //服务器地址
    private static final String base_url = System.getProperty("rsperson.server") != null ? System.getProperty("rsperson.server") : "https://api.example:8091";
    /**
     * All five base URLs read the same system property, once, when the class loads. With the
     * property set, the im, account-login, message-box and parameter-file endpoints all go to that
     * one server. Without it, each group keeps its own default host and port. Setting the property
     * after the class has loaded has no effect.
     */
    private static final String im_base_url = System.getProperty("rsperson.server") != null ? System.getProperty("rsperson.server") : "https://203.0.113.10:7773";
    /**
     * Used only by loginRLByAccount, which still sends through IMPost like the im_base_url group.
     */
    private static final String rl_account_base_url = System.getProperty("rsperson.server") != null ? System.getProperty("rsperson.server") : "http://203.0.113.20:18087";
    /**
     * Base for the message-box group only: getMessageTypeAndUnReadCount, getMessageTypeList,
     * readMessageType, readMessage and getMessageType. All of them send through postNoParams.
     */
    private static final String fine_im_base_url = System.getProperty("rsperson.server") != null ? System.getProperty("rsperson.server") : "https://api.example:8091";
    /**
     * Base for getAppParams only, the one request in this class sent with get instead of a POST
     * variant.
     */
    private static final String base_get_url = System.getProperty("rsperson.server") != null ? System.getProperty("rsperson.server") : "http://www.sdk.example";

    /****接口****/
    private static final String channel_get_pic_code = "/captcha";//获取验证码图片
    /**
     * Public and not final, unlike the other paths, but request_get_advisement_url copies its
     * value when the class initializes. Assigning a new path here later does not change the URL
     * that getAdvertisementUrl posts to.
     */
    public static String channel_get_advisement_url = "/app/startupPage/getStartupPage";//更新启动页内容
    /**
     * Same path as channel_get_branch_info. getOrganizationInfo and getBranchInfo hit one endpoint
     * and differ only in the fields they send and the mark they pass.
     */
    private static final String channel_get_organization_info = "/user/app/employee/listEmployee";//获取组织架构信息
    private static final String channel_get_inspire_info = "/common/appstore/getRsInspire";//获取首页激励信息
    private static final String channel_get_banner_info = "/common/appstore/getBanners";//获取banner数据
    private static final String channel_get_branch_info = "/user/app/employee/listEmployee";//获取章程及组织架构分支数据
    private static final String channel_get_staff_detail_info = "/user/app/employee/employeeDetail";//获取员工详细信息
    private static final String channel_get_same_department_info = "/user/app/employee/listMyDepartmentEmployee";//获取同部门人员信息
    private static final String channel_get_search_employee_info = "/user/app/employee/searchEmployee";//获取搜索到的人员数据
    private static final String channel_get_verison_info = "/version/info";//获取版本信息
    private static final String channel_send_login_code = "/sendLoginCode";//获取登录验证码
    private static final String channel_quick_login = "/loginCode";//快速登陆
    private static final String channel_password_login = "/loginPassword";//密码登录
    private static final String channel_get_im_pc_login_qrcode_status_login = "/common/login/qrcode/status";//获取PC登录二维码状态
    private static final String channel_scan_im_qrcode = "/common/login/qrcode/scan";//手机端扫码上传PC端唯一标识码
    private static final String channel_scan_im_pc_login = "/common/login/qrcode/confirm";//PC扫码登录
    private static final String channel_create_im_qrcode = "/common/login/qrcode/create";//创建二维码
    private static final String channel_get_all_apps = "/common/appstore/getRsApps";//获取所有应用
    private static final String channel_get_app_auth = "/common/appstore/appAuth";//获取单个应用按钮权限
    /**
     * Four paths share this value (the message list, unread count, type-read and single-read
     * paths). The request that runs is chosen by the myUri body field that each message-box method
     * sets, so changing this path moves all four at once.
     */
    private static final String channel_get_message_list = "/nologin/app/message/forMessageCenterV3";//获取消息盒子消息列表
    private static final String channel_get_function_info = "/user/app/application/listMyApplication";//获取我的应用
    private static final String channel_save_history_application = "/user/app/application/visitedApplication";//更新常用功能
    private static final String channel_update_start_page_count = "/app/startupPage/updateStartupPageCount";//更新首页弹窗次数
    private static final String channel_get_banner = "/user/app/banner/listByLocation";//获取首页轮播图
    private static final String channel_update_banner_count = "/user/app/banner/updateCount";//更新首页轮播图点击次数
    private static final String channel_update_push_id = "/user/app/message/syncPushId";//更新推送Id
    private static final String channel_info_list = "/nologin/app/message/listApplicationMsg";//资讯列表
    private static final String channel_get_info_signature = "/nologin/app/message/getMsgSignature";//资讯签名
    private static final String channel_user_read_info = "/user/app/message/userRead";//资讯详情点击次数
    private static final String channel_get_to_do_message = "/common/todoModule/queryTodoMsgPage";//获取待办消息
    private static final String channel_get_message_auth = "/common/todoModule/getTodoUrl";//获取按钮链接
    private static final String channel_get_message_type_and_un_read_count = "/nologin/app/message/forMessageCenterV3";//获取消息盒子未读数量和消息列表
    private static final String channel_read_message_type = "/nologin/app/message/forMessageCenterV3";//消息盒子内容已读
    private static final String channel_read_message = "/nologin/app/message/forMessageCenterV3";//消息盒子内容已读逐条已读
    /**
     * getMessageType also names its target operation through a myUri body field rather than
     * through this path alone.
     */
    private static final String channel_get_message_type = "/nologin/app/im/forIm";//获取消息列表
    /**
     * Same path as channel_scan_im_pc_login. confirmIMPCLogin and cancelIMPCLogin reach one
     * endpoint and are told apart only by the status value the caller supplies.
     */
    private static final String channel_scan_im_pc_cancel_login = "/common/login/qrcode/confirm";//手机端扫码并取消PC登录
    /**
     * A static file path fetched with get from base_get_url, with an empty parameter map.
     */
    private static final String channel_get_app_params = "/sdk/app_re.json";//app基础参数
    private static final String channel_login_rl_by_account = "/thirdLogin/accountLogin";//IM码平台融联账号登录
    private static final String channel_login_local_phone = "/loginLocalPhone";//融智手机号一键登录




//-----------------------------------------------------------------------------------------

    /***接口标志***/

    public static final int request_get_advisement_url_mark = 2;//获取启动广告图地址
    /**
     * Marks run from 2 to 40 with no value repeated. Each request method passes exactly one of
     * them to HttpCenter next to its URL, so a new endpoint needs a new value that does not
     * collide with any listed here.
     */
    public static final int request_get_banner_mark = 3;//获取Banner图地址
    public static final int request_get_organization_info_mark = 4;//获取组织架构信息
    public static final int request_get_branch_info_mark = 5;//获取章程及组织架构分支数据
    public static final int request_get_staff_detail_info_mark = 6;//获取员工详细信息
    public static final int request_get_same_department_info_mark = 7;//获取同部门人员信息
    public static final int request_get_search_employee_info_mark = 8;//获取搜索人员信息
    public static final int request_get_verison_info_mark = 9;//获取版本信息
    public static final int request_send_login_code_mark = 10;//发送登录验证码
    public static final int request_quick_login_mark = 11;//快速登陆
    public static final int request_get_pic_code_mark = 12;//获取图片验证码
    public static final int request_password_login_mark = 13;//密码登录
    public static final int request_login_local_phone_mark = 14;//一键登录
    public static final int request_get_function_info_mark = 15;//获取所有应用功能模块
    public static final int request_save_history_application_mark = 16;//保存用户访问应用模块的操作
    public static final int request_update_start_page_count_mark = 17;//启动广告图更新浏览次数
    public static final int request_update_banner_count_mark = 18;//Banner更新浏览次数
    public static final int request_update_push_id_mark = 19;//更新PushId与token
    public static final int request_info_list_mark = 20;//资讯列表
    public static final int request_get_info_signature_mark = 21;//获取资讯签名
    public static final int request_user_read_info_mark = 22;//用户浏览资讯点击次数
    public static final int request_get_im_pc_login_qrcode_status_mark = 23;//获取PC登录二维码状态
    public static final int request_scan_im_qrcode_mark = 24;//手机端扫码上传PC端唯一标识码
    public static final int request_scan_im_pc_login_mark = 25;//PC扫码确认登录
    public static final int request_create_im_qrcode_mark = 26;//创建PC登录二维码
    public static final int request_get_all_apps_mark = 27;//获取所有应用模块
    public static final int request_get_app_auth_mark = 28;//获取某一应用模块的按钮权限
    public static final int request_get_inspire_info_mark = 29;//获取激励信息
    /**
     * Distinct from request_get_banner_mark (3). The two getBannerInfo overloads send marks 3 and
     * 30 respectively, and they go to different servers.
     */
    public static final int request_get_banner_info_mark = 30;//获取banner信息
    public static final int request_login_rl_by_account_mark = 31;//融联账号登录
    public static final int request_scan_im_pc_cancel_login_mark = 32;//手机端扫码并取消PC登陆
    public static final int request_get_to_do_message_mark = 33;//获取待办消息列表
    public static final int request_get_message_type_and_un_read_count_mark = 34;//获取消息盒子未读消息
    public static final int request_get_message_list_mark = 35;//获取消息盒子消息列表
    public static final int request_read_message_mark = 36;//消息盒子内容已读
    public static final int request_get_message_type_mark = 37;//获取消息列表
    public static final int request_get_message_auth_mark = 38;//获取按钮链接
    public static final int request_read_message_type_mark = 39;//消息盒子消息已读
    /**
     * Highest mark in use, so the next new endpoint would take 41.
     */
    public static final int request_get_app_params_mark = 40;//app基础参数

//-----------------------------------------------------------------------------------------

    /***接口***/

    //获取启动广告图地址
    //resolutionRatio[1440x1080,1080x720,640x480]（分辨率）   字符串，非必需
    protected static final String request_get_advisement_url = DataInterface.base_url + channel_get_advisement_url;

    /**
     * 方法名：getAdvertisementUrl
     * 功能描述：获取启动广告图地址
     * 参数：resolutionRatio[1440x1080,1080x720,640x480]（分辨率） 字符串，非必需
     */
    public static void getAdvertisementUrl(HttpCenter.XCallBack x_callBack,Activity a){
        // The resolution text comes from the Activity's display through DisplayUtil. This is the
        // only reason the method needs an Activity rather than just a callback.
        HashMap<String,Object> params = new HashMap<>();
        params.put("resolutionRatio", DisplayUtil.getResolutionRatio(a));

        // Posted to base_url plus the startup-page path. That URL was fixed at class load,
        // whatever channel_get_advisement_url holds now.
        HttpCenter.getInstance().post(request_get_advisement_url,params,x_callBack,request_get_advisement_url_mark);
    }

    //获取组织架构信息
    //pageNumber（页码） 数值  必需
    //pageSize（每一页的数据量默认10）  数值  非必需
    protected static final String request_get_organization_info = DataInterface.base_url + channel_get_organization_info;

    /**
     * 方法名：getOrganizationInfo
     * 功能描述：获取组织架构信息
     * 参数：pageNumber（页码） 数值  必需
     *      pageSize（每一页的数据量默认10）  数值  非必需
     */
    public static void getOrganizationInfo(HttpCenter.XCallBack x_callBack){
        HashMap<String,Object> params = new HashMap<>();
        // Always asks for the first page of ten and offers no paging argument. Later pages of the
        // same listEmployee endpoint are fetched through getBranchInfo.
        params.put("pageNumber", 1);
        params.put("pageSize", 10);
        HttpCenter.getInstance().post(request_get_organization_info,params,x_callBack,request_get_organization_info_mark);
    }

    //获取章程及组织架构分支数据
    //pageNumber（页码） 数值  必需
    //pageSize（每一页的数据量）  数值  非必需
    //parentId（组织架构id） 字符串  非必需
    //parentLevel（组织架构级别） 数值  非必需
    protected static final String request_get_branch_info = DataInterface.base_url + channel_get_branch_info;

    /**
     * 方法名：getBranchInfo
     * 功能描述：获取章程及组织架构分支数据
     * 参数：pageNumber（页码） 数值  必需
     *      pageSize（每一页的数据量）  数值  非必需
     *      parentId（组织架构id） 字符串  非必需
     *      parentLevel（组织架构级别） 数值  非必需
     */
    public static void getBranchInfo(HttpCenter.XCallBack x_callBack,int pageNumber,String parentId,int parentLevel){
        HashMap<String,Object> params = new HashMap<>();
        params.put("pageNumber", pageNumber);
        // Page size here is 20, while every other paged method in this class that fixes its own
        // size uses 10.
        params.put("pageSize", 20);
        // parentId goes in as given. A null is stored as a null map value, because HashMap permits
        // null values; how it is sent depends on HttpCenter.
        params.put("parentId", parentId);
        params.put("parentLevel", parentLevel);
        HttpCenter.getInstance().post(request_get_branch_info,params,x_callBack,request_get_branch_info_mark);
    }

    //获取员工详细信息
    //emplId（员工id）  字符串  非必需
    protected static final String request_get_staff_detail_info = DataInterface.base_url + channel_get_staff_detail_info;

    /**
     * 方法名：getStaffDetailInfo
     * 功能描述：获取员工详细信息
     * 参数：emplId（员工id）  字符串  非必需
     */
    public static void getStaffDetailInfo(HttpCenter.XCallBack x_callBack,String emplId){
        HashMap<String,Object> params = new HashMap<>();
        // The employee id is the only field. A null id is stored as a null map value rather than
        // rejected here.
        params.put("emplId", emplId);
        HttpCenter.getInstance().post(request_get_staff_detail_info,params,x_callBack,request_get_staff_detail_info_mark);
    }

    //获取同部门人员信息
    //pageNumber（页码）  数值  非必需
    //pageSize（数据量）   数值   非必需
    protected static final String request_get_same_department_info = DataInterface.base_url + channel_get_same_department_info;

    /**
     * 方法名：getSameDepartmentInfo
     * 功能描述：获取同部门人员信息
     * 参数：pageNumber（页码）  数值  非必需
     *      pageSize（数据量）   数值   非必需
     */
    public static void getSameDepartmentInfo(HttpCenter.XCallBack x_callBack,int pageNumber){
        HashMap<String,Object> params = new HashMap<>();
        // The caller chooses only the page number. The page size is fixed at 10, so page 3, for
        // example, covers items 21 to 30 if the server counts from page 1.
        params.put("pageNumber",pageNumber);
        params.put("pageSize",10);
        HttpCenter.getInstance().post(request_get_same_department_info,params,x_callBack,request_get_same_department_info_mark);
    }

    //获取搜索人员信息
    //pageNumber（页码）  数值  非必需
    //pageSize（数据量）   数值   非必需
    //searchWord（查询字段）  字符串  非必需
    //deptid(部门id)，   字符串  非必需
    protected static final String request_get_search_employee_info = DataInterface.base_url + channel_get_search_employee_info;

    /**
     * 方法名：getSearchEmployeeInfo
     * 功能描述：获取搜索人员信息
     * 参数：pageNumber（页码）  数值  非必需
     *      pageSize（数据量）   数值   非必需
     *      searchWord（查询字段）  字符串  非必需
     *      deptid(部门id)，   字符串  非必需
     */
    public static void getSearchEmployeeInfo(HttpCenter.XCallBack x_callBack,int pageNumber,String searchWord,String deptid){
        HashMap<String,Object> params = new HashMap<>();

        params.put("pageNumber",pageNumber);
        params.put("pageSize",10);
        // Both filters go in unchanged, and no check is made for empty or null values. For
        // example, searchWord "li" with a null deptid sends a null deptid entry.
        params.put("searchWord",searchWord);
        params.put("deptid",deptid);
        HttpCenter.getInstance().post(request_get_search_employee_info,params,x_callBack,request_get_search_employee_info_mark);
    }

    //获取版本信息
    //versionNum（软件版本号）  必需
    //appType（android） 字符串  必需
    protected static final String request_get_verison_info = DataInterface.base_url + channel_get_verison_info;

    /**
     * 方法名：getVersionInfo
     * 功能描述：获取版本信息
     * 参数：
     *  versionNum（软件版本号）  必需
     *  appType（android） 字符串  必需
     */
    public static void getVersionInfo(HttpCenter.XCallBack x_callBack){
        HashMap<String,Object> params = new HashMap<>();
        // The version code is read through the xUtils application context from x.app(), so xUtils
        // must have its application set before this method runs.
        params.put("versionNum",VersionInfoUtil.getVersionCode(x.app()));
        // Sent as the literal string android, while getMessageType sends a field of the same name
        // as the Integer 2.
        params.put("appType","android");
        HttpCenter.getInstance().post(request_get_verison_info,params,x_callBack,request_get_verison_info_mark);
    }

    //获取登录验证码
    //phone（验证手机验证码的手机号码） 字符串  必需
    //token（图片验证码为空时传空字符串） 字符串  非必需
    //captcha（输入的图片验证码为空时传空字符串） 字符串  非必需
    protected static final String request_send_login_code = DataInterface.base_url + channel_send_login_code;

    /**
     * 方法名：getSendLoginCode
     * 功能描述：获取登录验证码
     * 参数：phone（验证手机验证码的手机号码） 字符串  必需
     *      token（图片验证码为空时传空字符串） 字符串  非必需
     *      captcha（输入的图片验证码为空时传空字符串） 字符串  非必需
     */
    public static void getSendLoginCode(HttpCenter.XCallBack x_callBack,String phone,String token,String captcha){
        HashMap<String,Object> params = new HashMap<>();
        params.put("phone",phone);
        // Phone, token and captcha are all stored exactly as passed, with no trimming or null
        // replacement in this method.
        params.put("token",token);
        params.put("captcha",captcha);
        HttpCenter.getInstance().post(request_send_login_code,params,x_callBack,request_send_login_code_mark);
    }

    //快速登陆
    //phone（验证手机验证码的手机号码）  字符串  必需
    //code（获取到的验证码） 字符串  必需
    protected static final String request_quick_login = DataInterface.base_url + channel_quick_login;

    /**
     * 方法名：getQuickLogin
     * 功能描述：快速登陆
     * 参数：phone（验证手机验证码的手机号码）  字符串  必需
     *      code（获取到的验证码） 字符串  必需
     */
    public static void getQuickLogin(HttpCenter.XCallBack x_callBack,String phone,String code){
        HashMap<String,Object> params = new HashMap<>();
        params.put("phone",phone);
        // The code is the one the server sent for this same phone after getSendLoginCode. Both
        // fields go in unchanged.
        params.put("code",code);
        HttpCenter.getInstance().post(request_quick_login,params,x_callBack,request_quick_login_mark);
    }

    //获取图片验证码
    protected static final String request_get_pic_code = DataInterface.base_url + channel_get_pic_code;

    /**
     * 方法名：getPicCode
     * 功能描述：获取图片验证码
     */
    public static void getPicCode(HttpCenter.XCallBack x_callBack){
        // An empty map is passed rather than null, so HttpCenter always receives a parameter map,
        // even for a request with no fields.
        HashMap<String,Object> params = new HashMap<>();
        HttpCenter.getInstance().post(request_get_pic_code,params,x_callBack,request_get_pic_code_mark);
    }

    //密码登录
    //username（用户名）   字符串  必需
    //password（密码）  字符串  必需
    protected static final String request_password_login = DataInterface.base_url + channel_password_login;

    /**
     * 方法名：passwordLogin
     * 功能描述：密码登录
     * 参数： username（用户名）   字符串  必需
     *       password（密码）  字符串  必需
     */
    public static void passwordLogin(HttpCenter.XCallBack x_callBack,String username,String password){
        HashMap<String,Object> params = new HashMap<>();
        // The username and password enter the map exactly as typed; this method does no encoding
        // or validation of its own.
        params.put("username",username);
        params.put("password",password);
        HttpCenter.getInstance().post(request_password_login,params,x_callBack,request_password_login_mark);
    }

    //一键登录
    //token(一键登录token凭证)
    //appId(一键登录平台注册的appId)
    protected static final String request_login_local_phone = DataInterface.base_url + channel_login_local_phone;

    /**
     * 方法名：oneKeyLogin
     * 功能描述：一键登录
     * 参数：token(一键登录token凭证)
     *      appId(一键登录平台注册的appId)
     */
    public static void oneKeyLogin(HttpCenter.XCallBack x_callBack,String token){
        HashMap<String,Object> params = new HashMap<>();
        // appId is a fixed literal, not an argument, so every one-key login sends the same appId
        // and callers supply only the token.
        params.put("appId","YOUR_APP_ID");
        params.put("token",token);
        HttpCenter.getInstance().post(request_login_local_phone,params,x_callBack,request_login_local_phone_mark);
    }

    /*获取所有应用功能模块
    无参
     */
    protected static final String request_get_function_info = DataInterface.base_url + channel_get_function_info;

    /**
     * 方法名：getFunctionInfo
     * 功能描述：获取所有应用功能模块
     * 参数：无参
     */
    public static void getFunctionInfo(HttpCenter.XCallBack x_callBack){
        // No fields at all. The server identifies whose applications to return from whatever
        // HttpCenter attaches to the request.
        HashMap<String,Object> params = new HashMap<>();
        HttpCenter.getInstance().post(request_get_function_info,params,x_callBack,request_get_function_info_mark);
    }

    //保存用户访问应用模块的操作
    //applicationId[应用模块id]   字符串  必需
    protected static final String request_save_history_application = DataInterface.base_url + channel_save_history_application;

    /**
     * 方法名：saveHistoryApplication
     * 功能描述：保存用户访问应用模块的操作
     * 参数：applicationId[应用模块id]   字符串  必需
     */
    public static void saveHistoryApplication(String applicationId){
        HashMap<String,Object> params = new HashMap<>();
        params.put("applicationId",applicationId);

        // The callback is null, so the caller gets no result or error from this visit record.
        // HttpCenter must accept a null callback here and in the other methods that pass one.
        HttpCenter.getInstance().post(request_save_history_application,params,null,request_save_history_application_mark);
    }

    //启动广告页更新浏览次数
    //startupPageId[启动广告页id]   字符串  必需
    protected static final String request_update_start_page_count = DataInterface.base_url + channel_update_start_page_count;

    /**
     * 方法名：saveUpdateStartPageCount
     * 功能描述：启动广告页更新浏览次数
     * 参数：startupPageId[启动广告页id]   字符串  必需
     */
    public static void saveUpdateStartPageCount(String startupPageId){
        HashMap<String,Object> params = new HashMap<>();
        params.put("startupPageId",startupPageId);

        // Fire-and-forget like saveHistoryApplication: the startup page id is sent and the
        // response is not passed back to any caller.
        HttpCenter.getInstance().post(request_update_start_page_count,params,null,request_update_start_page_count_mark);
    }

    //获取首页轮播图
    //无参
    protected static final String request_get_banner = DataInterface.base_url + channel_get_banner;

    /**
     * 方法名：getBannerInfo
     * 功能描述：获取首页轮播图
     * 参数：无参
     */
    public static void getBannerInfo(HttpCenter.XCallBack x_callBack){
        HashMap<String,Object> params = new HashMap<>();

        // This overload posts to base_url with mark 3. The overload taking account and deptId uses
        // IMPost on im_base_url with mark 30, so picking an overload also picks the server.
        HttpCenter.getInstance().post(request_get_banner,params,x_callBack,request_get_banner_mark);
    }

    //Banner更新浏览次数
    //id[轮播图id]
    protected static final String request_update_banner_count = DataInterface.base_url + channel_update_banner_count;

    /**
     * 方法名：saveUpdateBannerCount
     * 功能描述：Banner更新浏览次数
     * 参数：id[轮播图id]
     */
    public static void saveUpdateBannerCount(String id){
        HashMap<String,Object> params = new HashMap<>();
        params.put("id",id);

        // The banner id is sent with a null callback, so a failed count update is not reported to
        // the caller.
        HttpCenter.getInstance().post(request_update_banner_count,params,null,request_update_banner_count_mark);
    }

    //更新PushId与token
    //无参
    protected static final String request_update_push_id = DataInterface.base_url + channel_update_push_id;

    /**
     * 方法名：updatePushId
     * 功能描述：更新PushId与token
     * 参数：无参
     */
    public static void updatePushId(){
        HashMap<String,Object> params = new HashMap<>();

        // The body is an empty map and the callback is null. Whatever the server needs for this
        // update must come from HttpCenter's own request setup.
        HttpCenter.getInstance().post(request_update_push_id,params,null,request_update_push_id_mark);
    }

    //资讯列表
    //pageNumber[页码]
    //pageSize[每页限制个数默认10]
    //route[应用模块id]
    //userName[用户身份证号或融联账号]
    protected static final String request_info_list = DataInterface.base_url + channel_info_list;

    /**
     * 方法名：getInfoList
     * 功能描述：资讯列表
     * 参数：pageNumber[页码]
     *      pageSize[每页限制个数默认10]
     *      route[应用模块id]
     *      userName[用户身份证号或融联账号]
     */
    public static void getInfoList(HttpCenter.XCallBack x_callBack,int pageNumber,String route,String userName){
        HashMap<String,Object> params = new HashMap<>();
        params.put("pageNumber",pageNumber);
        // Page size is fixed at 10 and only the page number varies; route and userName are passed
        // through unchanged.
        params.put("pageSize",10);
        params.put("route",route);
        params.put("userName",userName);

        HttpCenter.getInstance().post(request_info_list,params,x_callBack,request_info_list_mark);
    }

    //获取资讯签名
    //userName[用户身份证号或融联账号]
    protected static final String request_get_info_signature = DataInterface.base_url + channel_get_info_signature;

    /**
     * 方法名：getInfoSignature
     * 功能描述：获取资讯签名
     * 参数：userName[用户身份证号或融联账号]
     */
    public static void getInfoSignature(HttpCenter.XCallBack x_callBack,String userName){
        HashMap<String,Object> params = new HashMap<>();
        // The userName is the only field, stored as given; the returned signature reaches the
        // caller only through x_callBack.
        params.put("userName",userName);

        HttpCenter.getInstance().post(request_get_info_signature,params,x_callBack,request_get_info_signature_mark);
    }

    //用户浏览资讯页面点击次数
    //id[咨询id]
    protected static final String request_user_read_info = DataInterface.base_url + channel_user_read_info;

    /**
     * 方法名：userReadInfo
     * 功能描述：用户浏览资讯页面点击次数
     * 参数：id[咨询id]
     */
    public static void userReadInfo(String id){
        HashMap<String,Object> params = new HashMap<>();
        params.put("id",id);

        // The read count for one item is sent with a null callback and no result handling.
        HttpCenter.getInstance().post(request_user_read_info,params,null,request_user_read_info_mark);
    }


    /*检查扫一扫后或刷新二维码后的二维码状态
    【以下参数置于请求body】
    uuid[二维码唯一标识码]   字符串  必需
     */
    protected static final String request_get_im_pc_login_qrcode_status = DataInterface.im_base_url + channel_get_im_pc_login_qrcode_status_login;

    /**
     * 方法名：getIMPCQrCodeStatus
     * 功能描述：检查扫一扫后或刷新二维码后的二维码状态
     * 参数：uuid[二维码唯一标识码]   字符串  必需
     */
    public static void getIMPCQrCodeStatus(HttpCenter.XCallBack x_callBack,String uuid){
        HashMap<String,Object> params = new HashMap<>();
        params.put("uuid",uuid);

        // IMPost on im_base_url. This is one of the requests whose fields the notes above say
        // travel in the request body.
        HttpCenter.getInstance().IMPost(request_get_im_pc_login_qrcode_status,params,x_callBack,request_get_im_pc_login_qrcode_status_mark);
    }

    //手机端扫码上传PC端唯一标识码
    /*【以下参数置于请求body】
    uuid[二维码唯一标识码]
    account[扫码用户账号]
     */
    protected static final String request_scan_im_qrcode = DataInterface.im_base_url + channel_scan_im_qrcode;

    /**
     * 方法名：scanIMQrCode
     * 功能描述：手机端扫码上传PC端唯一标识码
     * 参数：uuid[二维码唯一标识码]  字符串 必需
     *      account[扫码用户账号]  字符串 必需
     */
    public static void scanIMQrCode(HttpCenter.XCallBack x_callBack,String uuid,String account){
        HashMap<String,Object> params = new HashMap<>();
        params.put("uuid",uuid);
        // uuid identifies the code shown on the PC, and account is the scanning user. Both are
        // sent as strings exactly as passed.
        params.put("account",account);

        HttpCenter.getInstance().IMPost(request_scan_im_qrcode,params,x_callBack,request_scan_im_qrcode_mark);

    }

    //PC扫码登录
    //    【以下参数置于请求body】
    //uuid[二维码唯一标识码]    字符串 必需
    //account[扫码用户账号]  字符串  必需
    //compId[扫码用户RL号]   字符串   必需
    //status[状态 0：登录未授权]  必需
    protected static final String request_scan_im_pc_login = DataInterface.im_base_url + channel_scan_im_pc_login;

    /**
     * 方法名：confirmIMPCLogin
     * 功能描述：PC扫码登录
     * 参数：uuid[二维码唯一标识码]    字符串 必需
     *      account[扫码用户账号]  字符串  必需
     *      compId[扫码用户RL号]   字符串   必需
     *      status[状态 0：登录未授权]  必需
     */
    public static void confirmIMPCLogin(HttpCenter.XCallBack x_callBack,String uuid,String account,String compId,String status){
        HashMap<String,Object> params = new HashMap<>();
        params.put("uuid",uuid);
        params.put("account",account);
        params.put("compId",compId);
        // status is a caller-chosen string. The same confirm path is reached by cancelIMPCLogin,
        // so the status value alone decides whether the PC login is confirmed or cancelled.
        params.put("status",status);

        HttpCenter.getInstance().IMPost(request_scan_im_pc_login,params,x_callBack,request_scan_im_pc_login_mark);
    }

    //创建PC登录二维码
    //无参
    protected static final String request_create_im_qrcode = DataInterface.im_base_url + channel_create_im_qrcode;

    /**
     * 方法名：createIMQrCode
     * 功能描述：创建PC登录二维码
     * 参数：无参
     */
    public static void createIMQrCode(HttpCenter.XCallBack x_callBack){
        HashMap<String,Object> params = new HashMap<>();

        // An empty map is sent; the uuid for a new PC login code arrives only through the
        // callback.
        HttpCenter.getInstance().IMPost(request_create_im_qrcode,params,x_callBack,request_create_im_qrcode_mark);
    }

    //获取所有应用
    //【以下参数置于请求body】
    //account[用户身份证号]    字符串 必须
    //deptId[用户部门id]  字符串  必须
    //iden[配置信息：所取应用范围标识（1映射公用应用，2映射内部应用，0 公用应用及内部应用）默认为2]    整数   非必须
    protected static final String request_get_all_apps = DataInterface.im_base_url + channel_get_all_apps;

    /**
     * 方法名：getAllApps
     * 功能描述：获取所有应用
     * 参数：account[用户身份证号]
     *      deptId[用户部门id]
     *      iden[配置信息：所取应用范围标识（1映射公用应用，2映射内部应用，0 公用应用及内部应用）默认为2]
     */
    public static void getAllApps(HttpCenter.XCallBack x_callBack,String account,String deptId){
        HashMap<String,Object> params = new HashMap<>();
        params.put("account",account);
        params.put("deptId",deptId);
        // iden is fixed at the Integer 2, so callers cannot choose the application range from this
        // method.
        params.put("iden",2);

        HttpCenter.getInstance().IMPost(request_get_all_apps,params,x_callBack,request_get_all_apps_mark);
    }

    //获取单个应用按钮权限
    //【以下参数置于请求body】
    //account[用户身份证号]    字符串 必须
    //appId[应用Id]  数字  必须
    protected static final String request_get_app_auth = DataInterface.im_base_url + channel_get_app_auth;

    /**
     * 方法名：getAppAuth
     * 功能描述：获取单个应用按钮权限
     * 参数：account[用户身份证号]
     *      appId[应用Id]
     */
    public static void getAppAuth(HttpCenter.XCallBack x_callBack,String account,int appId){
        HashMap<String,Object> params = new HashMap<>();
        params.put("account",account);
        // appId goes in as an int here (boxed to Integer), while getToDoMessageAuth sends its
        // appId as a String.
        params.put("appId",appId);

        HttpCenter.getInstance().IMPost(request_get_app_auth,params,x_callBack,request_get_app_auth_mark);
    }

    //获取激励信息
    //【以下参数置于请求body】
    //account[用户身份证号]    字符串 必须
    //deptId[用户部门id]  字符串  必须
    protected static final String request_get_inspire_info = DataInterface.im_base_url + channel_get_inspire_info;

    /**
     * 方法名：getInspireInfo
     * 功能描述：获取激励信息
     * 参数：account[用户身份证号]
     *      deptId[用户部门id]
     */
    public static void getInspireInfo(HttpCenter.XCallBack x_callBack,String account,String deptId){
        HashMap<String,Object> params = new HashMap<>();
        params.put("account",account);
        // Same two fields as the im_base_url getBannerInfo overload; only the path and the mark
        // (29 versus 30) differ.
        params.put("deptId",deptId);

        HttpCenter.getInstance().IMPost(request_get_inspire_info,params,x_callBack,request_get_inspire_info_mark);
    }

    //获取banner
    //【以下参数置于请求body】
    //account[用户身份证号]    字符串 必须
    //deptId[用户部门id]  字符串  必须
    protected static final String request_get_banner_info = DataInterface.im_base_url + channel_get_banner_info;

    /**
     * 方法名：getBannerInfo
     * 功能描述：获取banner信息
     * 参数：account[用户身份证号]
     *      deptId[用户部门id]
     */
    public static void getBannerInfo(HttpCenter.XCallBack x_callBack,String account,String deptId){
        HashMap<String,Object> params = new HashMap<>();
        params.put("account",account);
        params.put("deptId",deptId);

        HttpCenter.getInstance().IMPost(request_get_banner_info,params,x_callBack,request_get_banner_info_mark);
    }

    //融lian账号登录
    //【以下参数置于请求body】
    //loginName[融lian号]   字符串 必须
    //compId[企业号]  字符串  必须
    protected static final String request_login_rl_by_account = DataInterface.rl_account_base_url + channel_login_rl_by_account;

    /**
     * 方法名：loginRLByAccount
     * 功能描述：融lian账号登录
     * 参数：loginName[融lian号]
     *      compId[企业号]
     */
    public static void loginRLByAccount(HttpCenter.XCallBack x_callBack,String loginName,String compId){
        HashMap<String,Object> params = new HashMap<>();
        params.put("loginName",loginName);
        params.put("compId",compId);

        // The URL is built on rl_account_base_url, but the call still goes through IMPost rather
        // than post.
        HttpCenter.getInstance().IMPost(request_login_rl_by_account,params,x_callBack,request_login_rl_by_account_mark);
    }

    //手机端扫码并取消登录
    //    【以下参数置于请求body】
    //uuid[二维码唯一标识码]
    //account[扫码用户账号]
    //compId[扫码用户RL号]
    //status[状态 3：PC端的二维码取消登录]
    protected static final String request_scan_im_pc_cancel_login = DataInterface.im_base_url + channel_scan_im_pc_cancel_login;

    /**
     * 方法名：cancelIMPCLogin
     * 功能描述：手机端扫码并取消登录
     * 参数：uuid[二维码唯一标识码]
     * account[扫码用户账号]
     * compId[扫码用户RL号]
     * status[状态 3：PC端的二维码取消登录]
     */
    public static void cancelIMPCLogin(String uuid,String account,String compId,String status){
        HashMap<String,Object> params = new HashMap<>();
        params.put("uuid",uuid);
        params.put("account",account);
        params.put("compId",compId);
        params.put("status",status);

        // Sent with a null callback, so the caller gets no word whether the cancel succeeded. The
        // shared confirm path means that the status argument must carry the cancel value.
        HttpCenter.getInstance().IMPost(request_scan_im_pc_cancel_login,params,null,request_scan_im_pc_cancel_login_mark);
    }

    //获取待办消息
    //参数置于请求body
    //account[用户身份证号]字符串必须
    //status[状态] 字符串必须
    //pageSize[单页条目数量] 数值非必须
    //pageNo[页码]数值 非必须
    protected static final String request_get_to_do_message = DataInterface.im_base_url + channel_get_to_do_message;

    /**
     * 方法名：getToDoMessage
     * 功能描述：获取待办消息列表
     * 参数：
     * account[用户身份证号]字符串必须
     * status[状态] 字符串必须
     * pageSize[单页条目数量] 数值非必须
     * pageNo[页码]数值 非必须
     */
    public static void getToDoMessage(HttpCenter.XCallBack x_callBack,String account,int pageNo,int pageSize){
        HashMap<String,Object> params = new HashMap<>();
        params.put("account",account);
        // Unlike the other paged methods, both pageNo and pageSize come from the caller here.
        params.put("pageSize",pageSize);
        params.put("pageNo",pageNo);
        // status is always the string 0, so this method fetches only that one status of pending
        // items.
        params.put("status","0");

        HttpCenter.getInstance().IMPost(request_get_to_do_message,params,x_callBack,request_get_to_do_message_mark);
    }

    //获取消息盒子未读消息
    //参数置于请求body
    //platform[平台标识]用户传递platform值，该参数平台标识，由注册租户信息成功后联系平台统一分配
    //source[来源]用户传递source值，该参数平台核验请求的来源正确性，由注册租户信息成功后联系平台统一分配
    //userAccount[用户账号]
    //myUri[调取的平台接口URI]
    protected static final String request_get_message_type_and_un_read_count = DataInterface.fine_im_base_url + channel_get_message_type_and_un_read_count;

    /**
     * 方法名：getMessageTypeAndUnReadCount
     * 功能描述：获取消息盒子未读数量和消息列表
     * 参数：
     * userAccount[用户账号]
     */
    public static void getMessageTypeAndUnReadCount(HttpCenter.XCallBack x_callBack,String userAccount){
        HashMap<String,Object> params = new HashMap<>();
        // platform and source are fixed strings copied into each message-box request that sends
        // them; the gateway path is shared, so myUri below selects the operation.
        params.put("platform","1007");
        params.put("source","1006");
        params.put("userAccount",userAccount);
        params.put("myUri","/messagepushapp/app/message/msgCountUnRead");

        // postNoParams on fine_im_base_url; every method in the message-box group uses this call
        // with a myUri field in its map.
        HttpCenter.getInstance().postNoParams(request_get_message_type_and_un_read_count,params,x_callBack,request_get_message_type_and_un_read_count_mark);
    }

    //获取消息盒子消息列表
    //参数置于请求body
    //platform[平台标识]用户传递platform值，该参数平台标识，由注册租户信息成功后联系平台统一分配
    //source[来源]用户传递source值，该参数平台核验请求的来源正确性，由注册租户信息成功后联系平台统一分配
    //userAccount[用户账号]
    //pageSize [每页显示记录]
    //pageNumber[当前页]
    //msgType[消息类型]消息类型:0：通知消息, 1：代办消息,2：新闻消息
    //myUri[调取的平台接口URI]
    protected static final String request_get_message_list = DataInterface.fine_im_base_url + channel_get_message_list;

    /**
     * 方法名：getMessageTypeList
     * 功能描述：获取消息盒子消息列表
     * 参数：
     *  userAccount[用户账号]
     *  pageNumber[当前页]
     *  msgType[消息类型]消息类型:0：通知消息, 1：代办消息,2：新闻消息
     */
    public static void getMessageTypeList(HttpCenter.XCallBack x_callBack,String userAccount,int pageNumber,String msgType){
        HashMap<String,Object> params = new HashMap<>();
        params.put("platform","1007");
        params.put("source","1006");
        params.put("userAccount",userAccount);
        // Page size is fixed at 10; msgType is passed as a String, e.g. 0, 1 or 2 according to the
        // notes above.
        params.put("pageSize",10);
        params.put("pageNumber",pageNumber);
        params.put("msgType",msgType);
        params.put("myUri","/messagepushapp/app/message/getMsgRecord");

        HttpCenter.getInstance().postNoParams(request_get_message_list,params,x_callBack,request_get_message_list_mark);
    }

    //消息盒子内容已读
    //参数置于请求body
    //platform[平台标识]用户传递platform值，该参数平台标识，由注册租户信息成功后联系平台统一分配
    //userAccount[用户账号]
    //msgType[消息类型]消息类型:0：通知消息, 1：代办消息 2：新闻消息 
    //myUri[调取的平台接口URI]
    protected static final String request_read_message_type = DataInterface.fine_im_base_url + channel_read_message_type;

    /**
     * 方法名：readMessageType
     * 功能描述：消息盒子内容已读
     * 参数：
     * userAccount[用户账号]
     * msgType[消息类型]
     */
    public static void readMessageType(String userAccount,String msgType){
        HashMap<String,Object> params = new HashMap<>();
        params.put("platform","1007");
        params.put("userAccount",userAccount);
        params.put("msgType",msgType);
        // Same gateway path as the list call; this myUri value makes it the mark-as-read request
        // for a whole message type. The callback is null.
        params.put("myUri","/messagepushapp/app/message/msgType2Read");

        HttpCenter.getInstance().postNoParams(request_read_message_type,params,null,request_read_message_type_mark);
    }

    //消息盒子内容已读
    //参数置于请求body
    //idList[要更新的id集合]
    //myUri[调取的平台接口URI]
    protected static final String request_read_message = DataInterface.fine_im_base_url + channel_read_message;

    /**
     * 方法名：readMessage
     * 功能描述：消息盒子内容已读
     * 参数：
     * idList[要更新的id集合]
     */
    public static void readMessage(HttpCenter.XCallBack x_callBack,JSONArray idList){
        HashMap<String,Object> params = new HashMap<>();
        // The JSONArray is stored as one map value; how it is written into the body is left to
        // postNoParams.
        params.put("idList",idList);
        params.put("myUri","/messagepushapp/app/message/msg2Read");

        HttpCenter.getInstance().postNoParams(request_read_message,params,x_callBack,request_read_message_mark);
    }

    //获取消息列表
    //参数置于请求body
    protected static final String request_get_message_type = DataInterface.fine_im_base_url + channel_get_message_type;

    /**
     * 方法名：getMessageType
     * 功能描述：获取消息列表
     * 参数：
     * userAccount[用户账号]
     */
    public static void getMessageType(HttpCenter.XCallBack x_callBack,String userAccount){
        HashMap<String,Object> params = new HashMap<>();
        // appType is the Integer 2 here, unlike the string sent by getVersionInfo, and myUri
        // points to a different operation from the other message-box calls.
        params.put("appType",2);
        params.put("myUri","/msg/getMsg");
        params.put("userAccount",userAccount);

        HttpCenter.getInstance().postNoParams(request_get_message_type,params,x_callBack,request_get_message_type_mark);
    }

    //获取待办按钮链接
    //【以下参数置于请求body】
    //account[用户身份证号]字符串必须
    //appId[应用id] 必须
    //url[待办链接]字符串  必须
    protected static final String request_get_message_auth = DataInterface.im_base_url + channel_get_message_auth;

    /**
     * 方法名：getToDoMessageAuth
     * 功能描述：获取待办按钮链接
     * 参数：
     * account[用户身份证号]
     * appId[应用id]
     * url[待办链接]
     */
    public static void getToDoMessageAuth(HttpCenter.XCallBack x_callBack,String account,String appId,String url){
        HashMap<String,Object> params = new HashMap<>();
        params.put("account",account);
        // All three fields are strings; the returned link reaches the caller only through
        // x_callBack, under mark 38.
        params.put("appId",appId);
        params.put("url",url);

        HttpCenter.getInstance().IMPost(request_get_message_auth,params,x_callBack,request_get_message_auth_mark);
    }

    //获取APP基础参数
    protected static final String request_get_app_params = base_get_url + channel_get_app_params;

    /**
     * 方法名：getAppParams
     * 功能描述：获取APP基础参数
     * 参数：无
     */
    public static void getAppParams(HttpCenter.XCallBack x_callBack){
        HashMap<String,Object> params = new HashMap<>();
        // The one get request in the class: an empty map on base_get_url, so the fetched parameter
        // file does not depend on any user data.
        HttpCenter.getInstance().get(request_get_app_params,params,x_callBack,request_get_app_params_mark);
    }
}
