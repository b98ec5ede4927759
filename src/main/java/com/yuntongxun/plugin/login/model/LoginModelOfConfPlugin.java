/*
 * Turns a client-auth JSON reply into app state for the conference plugin build.
 * handerClientAuthResult branches on Response.head.statusCode. On success it parses the body into
 * an RXClientInfo, records the history values, may apply the local environment override, and then
 * calls saveAccountNew. saveAccountNew sets the URL config, the app user and the RXConfig
 * addresses, but neither initializes the database nor inserts the record. The storing saveAccount
 * remains reachable only through ILoginModel. saveConfMap then stores the service URLs, and
 * doLauncherAction opens this build's launcher activity.
 */
package com.yuntongxun.plugin.login.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.common.LoginCheckUtils;
import com.yuntongxun.plugin.login.dao.DBRXClientInfoTools;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.login.net.UserRequestUtils;
import com.yuntongxun.plugin.login.net.model.ClientAuthMult;
import com.yuntongxun.plugin.login.serverinfo.SettingServerInfoUtil;
import com.yuntongxun.plugin.login.viewinterface.ILoginBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 客户端鉴权model
 */
public class LoginModelOfConfPlugin implements ILoginModel {

    //登录并鉴权
    public void handerClientAuthResult(String account, String clientAuthStr, ILoginBase iGetClientInfo, LoginCheckUtils.PurposeType purpose){
        // An empty reply returns at once, with no success or failure callback.
        if(TextUtils.isEmpty(clientAuthStr)) {
            return;
        }

        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(clientAuthStr);
        com.alibaba.fastjson.JSONObject Response = jsonObject.getJSONObject("Response");
        com.alibaba.fastjson.JSONObject head = Response.getJSONObject("head");
        com.alibaba.fastjson.JSONObject body = Response.getJSONObject("body");

        String statusCode = head.getString("statusCode");
        String statusMsg = head.getString("statusMsg");
        // "000000" is the success path, "900369" leads to the multi-enterprise list, and every
        // other status code leads to the failure path.
        if(!TextUtil.isEmpty(statusCode)&&statusCode.equals("000000")){
            // Password retrieval stops after confirming success with a null client; no parsing,
            // saving or config change happens.
            if(purpose != null && purpose.equals(LoginCheckUtils.PurposeType.PwdRetrieval)){
                if(iGetClientInfo!=null){
                    iGetClientInfo.onLoginSuccess(null);
                }
                return;
            }
            // fastjson maps the whole body onto RXClientInfo by field name, including the address
            // lists and confMap used below.
            RXClientInfo clientInfo = com.alibaba.fastjson.JSON.parseObject(body.toJSONString(),RXClientInfo.class);

            AppMgr.setHistoryAccount(account);
            // The history type is written only when a purpose exists; the history account is
            // written every time.
            if(purpose != null) {
                AppMgr.setHistoryType(purpose.value());
            }
            // The override has to run before saveAccountNew, because saveAccountNew reads the
            // connector, LVS and file-server lists and the app id and token that it may replace.
            AppMgr.setMyLevel(clientInfo.getPersonLevel());

            //集成模式 拦截ClientAuth鉴权接口返回数据
            interceptClientAuthInfo(clientInfo);
            //保存账户
            saveAccountNew(clientInfo);

            // confMap is applied after the account setup, and the listener is told last, once the
            // config is written.
            saveConfMap(clientInfo);
            if(iGetClientInfo!=null){
                iGetClientInfo.onLoginSuccess(clientInfo);
            }
        }else if(!TextUtil.isEmpty(statusCode)&&statusCode.equals("900369")){
            ToastUtil.showMessage(statusMsg);
            // After the toast, the compInfoList array is re-serialized and parsed into
            // ClientAuthMult objects for onLoginMultiEnterprise.
            List<ClientAuthMult> clientAuthMultList = com.alibaba.fastjson.JSON.parseArray(body.getJSONArray("compInfoList").toJSONString(),ClientAuthMult.class);
            if(iGetClientInfo!=null){
                iGetClientInfo.onLoginMultiEnterprise(clientAuthMultList);
            }
        }else{
            // Every non-success code is shown as a toast, then passed with its message to
            // onLoginFailed.
            if("900363".equals(statusCode)) {
                ToastUtil.showMessage(statusMsg);
            }else{
                ToastUtil.showMessage(statusMsg);
            }
            if(iGetClientInfo!=null){
                iGetClientInfo.onLoginFailed(statusCode,statusMsg);
            }
        }
    }

    /**
     * 集成模式 拦截ClientAuth鉴权接口返回数据
     * @param clientInfo
     */
    private void interceptClientAuthInfo(RXClientInfo clientInfo) {
        // 如果调试开关 关闭,将不拦截
        boolean flag = SettingServerInfoUtil.isEnvironmentEnabled();
        // When the environment switch is off, the reply's addresses and credentials are left as
        // they came from the server.
        if (!flag || clientInfo == null) {
            return;
        }
        List<String> ConnectorStrs = new ArrayList<>();
        List<String> LvsStrs = new ArrayList<>();
        List<String> FileserverStrs = new ArrayList<>();

        ConnectorStrs.add(SettingServerInfoUtil.getConnectorIp() + ":" + SettingServerInfoUtil.getConnectorPort());
        LvsStrs.add(SettingServerInfoUtil.getLvsIp() + ":" + SettingServerInfoUtil.getLvsPort());
        FileserverStrs.add(SettingServerInfoUtil.getFileServerIp() + ":" + SettingServerInfoUtil.getFileServerPort());

        clientInfo.setAppid(SettingServerInfoUtil.getAppKey());
        clientInfo.setApptoken(SettingServerInfoUtil.getToken());
        clientInfo.setConnector(ConnectorStrs);
        clientInfo.setLvs(LvsStrs);
        clientInfo.setFileserver(FileserverStrs);

        // Rebuilding the JSON strings keeps them in line with the new lists; saveAccountNew
        // rebuilds them again from the same lists.
        clientInfo.setConnectorStrs(new JSONArray(clientInfo.getConnector()).toString());
        clientInfo.setLvsStrs(new JSONArray(clientInfo.getLvs()).toString());
        clientInfo.setFileserverStrs(new JSONArray(clientInfo.getFileserver()).toString());
    }

    @Override
    public long saveAccount(RXClientInfo clientInfo) {
        // Stays -1 for a null clientInfo; otherwise it holds the database insert result, with
        // DaoHelper.initDAO called just before the insert.
        long count = -1;
        if (clientInfo != null) {
            LogUtil.d("saveAccount " + clientInfo.toString());
            // URL config takes the lists, and the RXConfig entries below take the JSON text built
            // from the same lists.
            UserRequestUtils.initURLConfig(clientInfo.getConnector(), clientInfo.getLvs(), clientInfo.getFileserver());
            AppMgr.setAppUser(clientInfo.getAccount(), clientInfo.getClientPwd(), clientInfo.getOaAccount(),
                    clientInfo.getUsername(), clientInfo.getAccount());
            AppMgr.savePreference(ECPreferenceSettings.SETTINGS_REGIST_ISACTIVE, true);

            //保存地址及Id 信息
            clientInfo.setConnectorStrs(new JSONArray(clientInfo.getConnector()).toString());
            clientInfo.setLvsStrs(new JSONArray(clientInfo.getLvs()).toString());
            clientInfo.setFileserverStrs(new JSONArray(clientInfo.getFileserver()).toString());

            //保存配置信息
            RXConfig.setConfig("config_connector", clientInfo.getConnectorStrs());
            RXConfig.setConfig("config_lvs", clientInfo.getLvsStrs());
            RXConfig.setConfig("config_fileserver", clientInfo.getFileserverStrs());
            RXConfig.setConfig("config_rest_host", clientInfo.getRestHost());
            RXConfig.setConfig("config_appid", clientInfo.getAppid());
            RXConfig.setConfig("config_apptoken", clientInfo.getApptoken());

            //插件信息；
            clientInfo.initPluginUser();
            //初始化数据库
            DaoHelper.initDAO(RongXinApplicationContext.getContext());
            //保存用户信息
            count = DBRXClientInfoTools.getInstance().insert(clientInfo, true);

        } else {
            // With no client the method only shows the login_account_exception message and stores
            // nothing.
            ToastUtil.showMessage(RongXinApplicationContext.getContext().getResources().getString(R.string.login_account_exception));
        }

        return count;
    }

    /**
     * Follows saveAccount up to initPluginUser but skips DaoHelper.initDAO and the database insert
     * and returns nothing, so this login path writes no client row here.
     */
    private void saveAccountNew(RXClientInfo clientInfo) {
        if (clientInfo != null) {
            LogUtil.d("saveAccount " + clientInfo.toString());
            // The URL config and app user are set before the JSON strings are built, because both
            // read the list forms directly.
            UserRequestUtils.initURLConfig(clientInfo.getConnector(), clientInfo.getLvs(), clientInfo.getFileserver());
            AppMgr.setAppUser(clientInfo.getAccount(), clientInfo.getClientPwd(), clientInfo.getOaAccount(),
                    clientInfo.getUsername(), clientInfo.getAccount());
            AppMgr.savePreference(ECPreferenceSettings.SETTINGS_REGIST_ISACTIVE, true);

            //保存地址及Id 信息
            clientInfo.setConnectorStrs(new JSONArray(clientInfo.getConnector()).toString());
            clientInfo.setLvsStrs(new JSONArray(clientInfo.getLvs()).toString());
            clientInfo.setFileserverStrs(new JSONArray(clientInfo.getFileserver()).toString());

            //保存配置信息
            RXConfig.setConfig("config_connector", clientInfo.getConnectorStrs());
            RXConfig.setConfig("config_lvs", clientInfo.getLvsStrs());
            RXConfig.setConfig("config_fileserver", clientInfo.getFileserverStrs());
            // The REST host, app id and token are stored as plain values, while the three address
            // entries above are JSON arrays in text form.
            RXConfig.setConfig("config_rest_host", clientInfo.getRestHost());
            RXConfig.setConfig("config_appid", clientInfo.getAppid());
            RXConfig.setConfig("config_apptoken", clientInfo.getApptoken());

            //插件信息；
            clientInfo.initPluginUser();

        } else {
            // A null client only triggers the login_account_exception toast; no config is touched.
            ToastUtil.showMessage(RongXinApplicationContext.getContext().getResources().getString(R.string.login_account_exception));
        }
    }



    /**
     * 保存后台配置信息
     *
     * @param record
     */
    public void saveConfMap(RXClientInfo record) {
        // record must be non-null here, since getConfMap is called on it directly; when confMap is
        // null, none of the keys is written and initBaseIp is skipped.
        RXClientInfo.ConfMapBean confMap = record.getConfMap();
        if (confMap != null) {
            RXConfig.setConfig("config_circle_ip", confMap.getClientAuthResp_friendGroup_Url());
            RXConfig.setConfig("config_red_packet_ip", confMap.getClientAuthResp_redPacket_Url());
            RXConfig.setConfig("config_wbss_ip", confMap.getClientAuthResp_coo_Url());
            RXConfig.setConfig("config_wbss_app_id", confMap.getClientAuthResp_cooAppId());
            RXConfig.setConfig("config_approve_id", confMap.getClientAuthResp_Approval_Url());
            RXConfig.setConfig("config_conf_dial_regex", confMap.getClientAuthResp_confNum_regex());
            RXConfig.setConfig("config_rongshi_secret_key", confMap.getClientAuthResp_secret_key());
            RXConfig.setConfig("config_rongshi_access_key", confMap.getClientAuthResp_access_key());
            RXConfig.setConfig("config_rongshi_url", confMap.getClientAuthResp_rongshi_url());
            RXConfig.setConfig("clientAuthResp_graphite_url", confMap.getClientAuthResp_graphite_url());
            RXConfig.setConfig("clientAuthResp_confShare_url", confMap.getClientAuthResp_confShare_url());
            RXConfig.initBaseIp();
        }
    }

    @Override
    public void doLauncherAction(Context context) {
        // A failure in starting the activity or sending the broadcast is only printed, and in that
        // case the calling activity is not finished.
        try {
            Intent intent = new Intent();
            intent.putExtra("launcher_from", 1);
            // The launcher is named by a class-name string, so a missing or renamed class shows up
            // only at run time, inside the catch below.
            intent.setClassName(context,
                    "com.yuntongxun.youhui.ui.activity.LauncherUI");

            // CLEAR_TOP removes any activities above an existing launcher instance in the task
            // rather than adding another on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            RongXinApplicationContext.sendBroadcast("com.egfbank.imhengxin_spped_atten_dance");
            // Only an Activity context is finished, so the login screen drops out of the back
            // stack; other contexts are left running.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
