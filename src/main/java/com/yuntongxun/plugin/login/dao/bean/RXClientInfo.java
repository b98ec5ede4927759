/*
 * Holds one client's profile, credentials, server addresses and update details as a plain
 * Serializable bean, which DBRXClientInfoTools reads back by account. Most members are bare field
 * accessors. The full constructor fills the scalar fields, while the server lists, confMap and
 * personLevel are set only through their setters. The nested ConfMapBean carries a block of URL
 * and key settings that can be parsed from JSON with Gson. initPluginUser copies a subset of the
 * fields into a new PluginUser and hands it to AppMgr, so the bean must be filled before that
 * call.
 */
package com.yuntongxun.plugin.login.dao.bean;

import com.google.gson.Gson;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.PluginUser;
import com.yuntongxun.plugin.common.RXConfig;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable so that an instance, including its nested ConfMapBean, can go through Java
 * serialization. Every field type added here must also be serializable for that to keep working.
 */
public class RXClientInfo implements Serializable {

    /**
     * Boxed Long, so a bean can exist with no id. toString prints it unquoted, as id=null when
     * unset.
     */
    private Long id;
    /**
     * initPluginUser copies this into the PluginUser password.
     */
    private String clientPwd;
    /**
     * initPluginUser passes this as the PluginUser app key. apptoken goes to the app token beside
     * it.
     */
    private String appid;
    private String apptoken;
    private String subaccount;
    private String subtoken;
    private String voipaccount;
    private String voippasswd;
    private String companyInvite;
    private String companyid;
    private String companyname;
    private String restHost;
    private String nickname;
    private String photomd5;
    private String photourl;
    private String sex;
    private String signature;
    /**
     * Becomes the PluginUser user name in initPluginUser. nickname is not used there.
     */
    private String username;
    private String authtag;
    /**
     * Only tel, not phonenum, reaches the PluginUser phone in initPluginUser.
     */
    private String phonenum;
    /**
     * DBRXClientInfoTools.queryClientInfo matches records on this value through the Account
     * property. initPluginUser uses it as the PluginUser id.
     */
    private String account;
    private String tel;

    private String confExten;
    private String roomUrl;
    /**
     * Not a parameter of the full constructor, so it stays null until setConfMap is called.
     */
    private ConfMapBean confMap;
    private String passmd5;
    private String depart_name;
    private String duty;
    private String user_pinyin;
    private String user_initial;
    private String isLeader;
    private String fmpasswd;
    private String fileCode;
    private String oaAccount;
    private String onlineState;
    /**
     * initPluginUser compares this with the exact string "10" to set the PluginUser outer flag.
     * null or any other value gives false.
     */
    private String level;
    private String userLevel;
    private String modifypasswd;
    /**
     * Declared here, yet it is the last parameter of the full constructor, after size. Positional
     * callers must put it there.
     */
    private String loginTokenMd5;
    private String DisplayNum;
    private String DisplayNumRemark;
    /**
     * String forms kept beside the connector, lvs and fileserver lists. Nothing in this class
     * converts between a string and its list, so each must be set on its own.
     */
    private String connectorStrs;
    private String lvsStrs;
    private String fileserverStrs;
    private String clientVerdesc;
    private String downloadAddr;
    private String clientUpdateTag;

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show up in this bean and
     * in toString.
     */
    public List<Object> getConfOff() {
        return confOff;
    }

    public void setConfOff(List<Object> confOff) {
        this.confOff = confOff;
    }

    /**
     * Declared after its accessors. The Object element type puts no limit on entry types, and
     * toString prints the list through the list's own toString.
     */
    private List<Object> confOff;
    /**
     * These lists are outside the full constructor and start as null until their setters run.
     */
    private List<String> connector;
    private List<String> lvs;
    private List<String> fileserver;

    private String clientVersion;
    private String size;

    public List<String> getConnector() {
        return connector;
    }

    public void setConnector(List<String> connector) {
        this.connector = connector;
    }

    public ConfMapBean getConfMap() {
        return confMap;
    }

    public void setConfMap(ConfMapBean confMap) {
        this.confMap = confMap;
    }

    public List<String> getLvs() {
        return lvs;
    }

    public void setLvs(List<String> lvs) {
        this.lvs = lvs;
    }

    public List<String> getFileserver() {
        return fileserver;
    }

    public void setFileserver(List<String> fileserver) {
        this.fileserver = fileserver;
    }

    public String getDisplayNumRemark() {
        return DisplayNumRemark;
    }

    public void setDisplayNumRemark(String displayNumRemark) {
        DisplayNumRemark = displayNumRemark;
    }

    public String getDisplayNum() {
        return DisplayNum;
    }

    public void setDisplayNum(String displayNum) {
        DisplayNum = displayNum;
    }

    public String getLoginTokenMd5() {
        return loginTokenMd5;
    }

    public void setLoginTokenMd5(String loginTokenMd5) {
        this.loginTokenMd5 = loginTokenMd5;
    }

    public String getModifypasswd() {
        return modifypasswd;
    }

    public void setModifypasswd(String modifypasswd) {
        this.modifypasswd = modifypasswd;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(String onlineState) {
        this.onlineState = onlineState;
    }

    public String getOaAccount() {
        return oaAccount;
    }

    public void setOaAccount(String oaAccount) {
        this.oaAccount = oaAccount;
    }

    public String getFileCode() {
        return fileCode;
    }

    public void setFileCode(String fileCode) {
        this.fileCode = fileCode;
    }

    public String getFmpasswd() {
        return fmpasswd;
    }

    public void setFmpasswd(String fmpasswd) {
        this.fmpasswd = fmpasswd;
    }

    public String getIsLeader() {
        return isLeader;
    }

    public void setIsLeader(String isLeader) {
        this.isLeader = isLeader;
    }

    public String getUser_initial() {
        return user_initial;
    }

    public void setUser_initial(String user_initial) {
        this.user_initial = user_initial;
    }

    public String getUser_pinyin() {
        return user_pinyin;
    }

    public void setUser_pinyin(String user_pinyin) {
        this.user_pinyin = user_pinyin;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getDepart_name() {
        return depart_name;
    }

    public void setDepart_name(String depart_name) {
        this.depart_name = depart_name;
    }

    public String getPassmd5() {
        return passmd5;
    }

    public void setPassmd5(String passmd5) {
        this.passmd5 = passmd5;
    }

    public String getStaffNo() {
        return staffNo;
    }

    public void setStaffNo(String staffNo) {
        this.staffNo = staffNo;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    /**
     * Declared after its accessors. initPluginUser copies it into the PluginUser staff number.
     */
    private String staffNo;
    private String entityId;

    public String getConfExten() {
        return confExten;
    }

    public void setConfExten(String confExten) {
        this.confExten = confExten;
    }

    public String getRoomUrl() {
        return roomUrl;
    }

    public void setRoomUrl(String roomUrl) {
        this.roomUrl = roomUrl;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getVidyoFQDN() {
        return vidyoFQDN;
    }

    public void setVidyoFQDN(String vidyoFQDN) {
        this.vidyoFQDN = vidyoFQDN;
    }

    /**
     * The full constructor takes this right after tel, ahead of roomId, roomUrl and confExten.
     * That order differs from where these fields are declared.
     */
    private String vidyoFQDN;
    private String roomId;


    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public String getAuthtag() {
        return authtag;
    }

    public void setAuthtag(String authtag) {
        this.authtag = authtag;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhotourl() {
        return photourl;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public String getPhotomd5() {
        return photomd5;
    }

    public void setPhotomd5(String photomd5) {
        this.photomd5 = photomd5;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRestHost() {
        return restHost;
    }

    public void setRestHost(String restHost) {
        this.restHost = restHost;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public String getCompanyInvite() {
        return companyInvite;
    }

    public void setCompanyInvite(String companyInvite) {
        this.companyInvite = companyInvite;
    }

    public String getVoippasswd() {
        return voippasswd;
    }

    public void setVoippasswd(String voippasswd) {
        this.voippasswd = voippasswd;
    }

    public String getVoipaccount() {
        return voipaccount;
    }

    public void setVoipaccount(String voipaccount) {
        this.voipaccount = voipaccount;
    }

    public String getSubtoken() {
        return subtoken;
    }

    public void setSubtoken(String subtoken) {
        this.subtoken = subtoken;
    }

    public String getSubaccount() {
        return subaccount;
    }

    public void setSubaccount(String subaccount) {
        this.subaccount = subaccount;
    }

    public String getApptoken() {
        return apptoken;
    }

    public void setApptoken(String apptoken) {
        this.apptoken = apptoken;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getClientPwd() {
        return clientPwd;
    }

    public void setClientPwd(String clientPwd) {
        this.clientPwd = clientPwd;
    }

    /**
     * Assigns each parameter to the field of the same name and nothing more: no null checks,
     * trimming or parsing. The parameter order follows neither the declarations nor toString. For
     * example, vidyoFQDN comes right after tel and loginTokenMd5 comes last, so callers must pass
     * values in exactly this order. confMap, confOff, connector, lvs, fileserver and personLevel
     * are not parameters and start as null.
     */
    public RXClientInfo(Long id, String clientPwd, String appid,
                        String apptoken, String subaccount, String subtoken,
                        String voipaccount, String voippasswd, String companyInvite,
                        String companyid, String companyname, String restHost,
                        String nickname, String photomd5, String photourl, String sex,
                        String signature, String username, String authtag,
                        String phonenum, String account, String tel, String vidyoFQDN,
                        String roomId, String roomUrl, String confExten, String entityId,
                        String staffNo, String passmd5, String depart_name, String duty,
                        String user_pinyin, String user_initial, String isLeader,
                        String fmpasswd, String fileCode, String oaAccount,
                        String onlineState, String level, String userLevel,
                        String modifypasswd, String DisplayNum,
                        String DisplayNumRemark, String connectorStrs, String lvsStrs,
                        String fileserverStrs, String clientVerdesc, String downloadAddr,
                        String clientUpdateTag, String clientVersion, String size,
                        String loginTokenMd5) {
        this.id = id;
        this.clientPwd = clientPwd;
        this.appid = appid;
        this.apptoken = apptoken;
        this.subaccount = subaccount;
        this.subtoken = subtoken;
        this.voipaccount = voipaccount;
        this.voippasswd = voippasswd;
        this.companyInvite = companyInvite;
        this.companyid = companyid;
        this.companyname = companyname;
        this.restHost = restHost;
        this.nickname = nickname;
        this.photomd5 = photomd5;
        this.photourl = photourl;
        this.sex = sex;
        this.signature = signature;
        this.username = username;
        this.authtag = authtag;
        this.phonenum = phonenum;
        this.account = account;
        this.tel = tel;
        this.vidyoFQDN = vidyoFQDN;
        this.roomId = roomId;
        this.roomUrl = roomUrl;
        this.confExten = confExten;
        this.entityId = entityId;
        this.staffNo = staffNo;
        this.passmd5 = passmd5;
        this.depart_name = depart_name;
        this.duty = duty;
        this.user_pinyin = user_pinyin;
        this.user_initial = user_initial;
        this.isLeader = isLeader;
        this.fmpasswd = fmpasswd;
        this.fileCode = fileCode;
        this.oaAccount = oaAccount;
        this.onlineState = onlineState;
        this.level = level;
        this.userLevel = userLevel;
        this.modifypasswd = modifypasswd;
        this.loginTokenMd5 = loginTokenMd5;
        this.DisplayNum = DisplayNum;
        this.DisplayNumRemark = DisplayNumRemark;
        this.connectorStrs = connectorStrs;
        this.lvsStrs = lvsStrs;
        this.fileserverStrs = fileserverStrs;
        this.clientVerdesc = clientVerdesc;
        this.downloadAddr = downloadAddr;
        this.clientUpdateTag = clientUpdateTag;
        this.clientVersion = clientVersion;
        this.size = size;
    }

    /**
     * Leaves every field null, so the bean must be filled through setters before initPluginUser
     * can copy anything useful.
     */
    public RXClientInfo() {
    }


    /**
     * Static nested, so it can be built or parsed without an RXClientInfo. It is Serializable so
     * the confMap field does not stop the outer bean from being serialized.
     */
    public static class ConfMapBean implements Serializable {

        /**
         * There are no naming annotations, so Gson in objectFromData matches JSON keys to these
         * field names exactly. A key such as clientAuthResp_graphite_url fills the field of that
         * name, and keys with no matching field are ignored.
         */
        private String clientAuthResp_netfile_fileServer_url_http;
        private String clientAuthResp_netfile_fileServer_callback_url;
        private String clientAuthResp_graphite_url;
        private String clientAuthResp_secret_key;
        private String clientAuthResp_access_key;
        private String clientAuthResp_rongshi_url;
        private String clientAuthResp_confNum_regex;
        /**
         * Starts as RXConfig.BASE_URL followed by a fixed route. The {confId} placeholder stays as
         * literal text, and nothing in this class replaces it. Gson builds the bean through its
         * no-argument constructor, so this default survives parsing unless the JSON carries this
         * key.
         */
        private String clientAuthResp_confShare_url = RXConfig.BASE_URL + "#/yuntongxun/connect?confId={confId}&anonymous=0";

        private String clientAuthResp_Media_Url;

        public String getClientAuthResp_confShare_url() {
            return clientAuthResp_confShare_url;
        }

        public void setClientAuthResp_confShare_url(String clientAuthResp_confShare_url) {
            this.clientAuthResp_confShare_url = clientAuthResp_confShare_url;
        }

        public String getClientAuthResp_graphite_url() {
            return clientAuthResp_graphite_url;
        }

        public void setClientAuthResp_graphite_url(String clientAuthResp_graphite_url) {
            this.clientAuthResp_graphite_url = clientAuthResp_graphite_url;
        }

        /**
         * Creates a new Gson on each call and parses str into a new ConfMapBean. A null str gives
         * null, and malformed JSON makes Gson throw JsonSyntaxException instead of returning a
         * partial bean.
         */
        public static ConfMapBean objectFromData(String str) {

            return new Gson().fromJson(str, ConfMapBean.class);
        }

        public String getClientAuthResp_secret_key() {
            return clientAuthResp_secret_key;
        }

        public void setClientAuthResp_secret_key(String clientAuthResp_secret_key) {
            this.clientAuthResp_secret_key = clientAuthResp_secret_key;
        }

        public String getClientAuthResp_access_key() {
            return clientAuthResp_access_key;
        }

        public void setClientAuthResp_access_key(String clientAuthResp_access_key) {
            this.clientAuthResp_access_key = clientAuthResp_access_key;
        }

        public String getClientAuthResp_rongshi_url() {
            return clientAuthResp_rongshi_url;
        }

        public void setClientAuthResp_rongshi_url(String clientAuthResp_rongshi_url) {
            this.clientAuthResp_rongshi_url = clientAuthResp_rongshi_url;
        }


        /**
         * These fields are declared between accessors but are read from JSON the same way as those
         * above.
         */
        private String clientAuthResp_Approval_Url;
        private String clientAuthResp_Photo_Url;
        private String clientAuthResp_Sport_Url;
        private String clientAuthResp_coo_Url;

        public String getClientAuthResp_coo_Url() {
            return clientAuthResp_coo_Url;
        }

        public void setClientAuthResp_coo_Url(String clientAuthResp_coo_Url) {
            this.clientAuthResp_coo_Url = clientAuthResp_coo_Url;
        }

        private String clientAuthResp_cooAppId;
        private String clientAuthResp_friendGroup_Url;
        private String clientAuthResp_redPacket_Url;

        public String getClientAuthResp_netfile_fileServer_callback_url() {
            return clientAuthResp_netfile_fileServer_callback_url;
        }

        public void setClientAuthResp_netfile_fileServer_callback_url(String clientAuthResp_netfile_fileServer_callback_url) {
            this.clientAuthResp_netfile_fileServer_callback_url = clientAuthResp_netfile_fileServer_callback_url;
        }

        public String getClientAuthResp_Media_Url() {
            return clientAuthResp_Media_Url;
        }

        public void setClientAuthResp_Media_Url(String clientAuthResp_Media_Url) {
            this.clientAuthResp_Media_Url = clientAuthResp_Media_Url;
        }


        public String getClientAuthResp_netfile_fileServer_url_http() {
            return clientAuthResp_netfile_fileServer_url_http;
        }

        public void setClientAuthResp_netfile_fileServer_url_http(String clientAuthResp_netfile_fileServer_url_http) {
            this.clientAuthResp_netfile_fileServer_url_http = clientAuthResp_netfile_fileServer_url_http;
        }

        public String getClientAuthResp_cooAppId() {
            return clientAuthResp_cooAppId;
        }

        public void setClientAuthResp_cooAppId(String clientAuthResp_cooAppId) {
            this.clientAuthResp_cooAppId = clientAuthResp_cooAppId;
        }

        public String getClientAuthResp_redPacket_Url() {
            return clientAuthResp_redPacket_Url;
        }

        public void setClientAuthResp_redPacket_Url(String clientAuthResp_redPacket_Url) {
            this.clientAuthResp_redPacket_Url = clientAuthResp_redPacket_Url;
        }

        public String getClientAuthResp_friendGroup_Url() {
            return clientAuthResp_friendGroup_Url;
        }

        public void setClientAuthResp_friendGroup_Url(String clientAuthResp_friendGroup_Url) {
            this.clientAuthResp_friendGroup_Url = clientAuthResp_friendGroup_Url;
        }

        public String getClientAuthResp_Photo_Url() {
            return clientAuthResp_Photo_Url;
        }

        public void setClientAuthResp_Photo_Url(String clientAuthResp_Photo_Url) {
            this.clientAuthResp_Photo_Url = clientAuthResp_Photo_Url;
        }

        public String getClientAuthResp_Sport_Url() {
            return clientAuthResp_Sport_Url;
        }

        public void setClientAuthResp_Sport_Url(String clientAuthResp_Sport_Url) {
            this.clientAuthResp_Sport_Url = clientAuthResp_Sport_Url;
        }


        public String getClientAuthResp_Approval_Url() {
            return clientAuthResp_Approval_Url;
        }

        public void setClientAuthResp_Approval_Url(String clientAuthResp_Approval_Url) {
            this.clientAuthResp_Approval_Url = clientAuthResp_Approval_Url;
        }

        public String getClientAuthResp_confNum_regex() {
            return clientAuthResp_confNum_regex;
        }

        public void setClientAuthResp_confNum_regex(String clientAuthResp_confNum_regex) {
            this.clientAuthResp_confNum_regex = clientAuthResp_confNum_regex;
        }
    }

    public String getFileserverStrs() {
        return fileserverStrs;
    }

    public void setFileserverStrs(String fileserverStrs) {
        this.fileserverStrs = fileserverStrs;
    }

    public String getLvsStrs() {
        return lvsStrs;
    }

    public void setLvsStrs(String lvsStrs) {
        this.lvsStrs = lvsStrs;
    }

    public String getConnectorStrs() {
        return connectorStrs;
    }

    public void setConnectorStrs(String connectorStrs) {
        this.connectorStrs = connectorStrs;
    }

    public String getClientUpdateTag() {
        return clientUpdateTag;
    }

    public void setClientUpdateTag(String clientUpdateTag) {
        this.clientUpdateTag = clientUpdateTag;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getClientVerdesc() {
        return clientVerdesc;
    }

    public void setClientVerdesc(String clientVerdesc) {
        this.clientVerdesc = clientVerdesc;
    }

    public String getDownloadAddr() {
        return downloadAddr;
    }

    public void setDownloadAddr(String downloadAddr) {
        this.downloadAddr = downloadAddr;
    }

    /**
     * Kept apart from level and userLevel. It is not in the full constructor or toString, and
     * initPluginUser does not read it.
     */
    private String personLevel;

    public String getPersonLevel() {
        return personLevel;
    }

    public void setPersonLevel(String personLevel) {
        this.personLevel = personLevel;
    }

    /**
     * Builds a fresh PluginUser on each call, so calling again after fields change registers a new
     * object with the current values. Null fields are passed through to the setters unchanged.
     */
    public void initPluginUser() {
        PluginUser pluginUser = new PluginUser();
        pluginUser.setUserId(account);
        pluginUser.setUserName(username);
        pluginUser.setAppKey(appid);
        pluginUser.setAppToken(apptoken);
        pluginUser.setPassword(clientPwd);
        pluginUser.setUserPhone(tel);
        // These three meeting counts are fixed, not taken from any field, so every user gets 16, 5
        // and 30.
        pluginUser.setPhoneMeetingNum(16);
        pluginUser.setVideoMeetingNum(5);
        pluginUser.setVoiceMeetingNum(30);
        pluginUser.setFmpasswd(fmpasswd);
        // The auth type is NORMAL_AUTH here whatever authtag holds. authtag is copied separately
        // below.
        pluginUser.setLoginAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);
        pluginUser.setUrl(photourl);
        pluginUser.setAuthtag(authtag);
        pluginUser.setPassMd5(passmd5);
        // Example: level "10" sets outer to true, while "1" or null sets false. Putting the
        // constant first keeps a null level from throwing.
        pluginUser.setOuter("10".equals(level));
        pluginUser.setOaAccount(oaAccount);
        pluginUser.setCompId(companyid);
        pluginUser.setLoginTokenMd5(loginTokenMd5);
        pluginUser.setStaffno(staffNo);
        // The finished object is handed over last, so AppMgr never receives a partly filled user
        // from this method.
        AppMgr.setPluginUser(pluginUser);

    }


    /**
     * Builds one line listing fields in a fixed order. String fields are quoted, so a null
     * nickname prints as nickname='null', while id, confMap and the lists are unquoted.
     * personLevel is left out. confMap prints through ConfMapBean, which does not override
     * toString, so it shows a class name and hash rather than its URLs.
     */
    @Override
    public String toString() {
        return "RXClientInfo{" +
                "id=" + id +
                ", clientPwd='" + clientPwd + '\'' +
                ", appid='" + appid + '\'' +
                ", apptoken='" + apptoken + '\'' +
                ", subaccount='" + subaccount + '\'' +
                ", subtoken='" + subtoken + '\'' +
                ", voipaccount='" + voipaccount + '\'' +
                ", voippasswd='" + voippasswd + '\'' +
                ", companyInvite='" + companyInvite + '\'' +
                ", companyid='" + companyid + '\'' +
                ", companyname='" + companyname + '\'' +
                ", restHost='" + restHost + '\'' +
                ", nickname='" + nickname + '\'' +
                ", photomd5='" + photomd5 + '\'' +
                ", photourl='" + photourl + '\'' +
                ", sex='" + sex + '\'' +
                ", signature='" + signature + '\'' +
                ", username='" + username + '\'' +
                ", authtag='" + authtag + '\'' +
                ", phonenum='" + phonenum + '\'' +
                ", account='" + account + '\'' +
                ", tel='" + tel + '\'' +
                ", vidyoFQDN='" + vidyoFQDN + '\'' +
                ", roomId='" + roomId + '\'' +
                ", roomUrl='" + roomUrl + '\'' +
                ", confExten='" + confExten + '\'' +
                ", entityId='" + entityId + '\'' +
                ", staffNo='" + staffNo + '\'' +
                ", confMap=" + confMap +
                ", passmd5='" + passmd5 + '\'' +
                ", depart_name='" + depart_name + '\'' +
                ", duty='" + duty + '\'' +
                ", user_pinyin='" + user_pinyin + '\'' +
                ", user_initial='" + user_initial + '\'' +
                ", isLeader='" + isLeader + '\'' +
                ", fmpasswd='" + fmpasswd + '\'' +
                ", fileCode='" + fileCode + '\'' +
                ", oaAccount='" + oaAccount + '\'' +
                ", onlineState='" + onlineState + '\'' +
                ", level='" + level + '\'' +
                ", userLevel='" + userLevel + '\'' +
                ", modifypasswd='" + modifypasswd + '\'' +
                ", loginTokenMd5='" + loginTokenMd5 + '\'' +
                ", DisplayNum='" + DisplayNum + '\'' +
                ", DisplayNumRemark='" + DisplayNumRemark + '\'' +
                ", connector=" + connector +
                ", connectorStrs='" + connectorStrs + '\'' +
                ", lvs=" + lvs +
                ", lvsStrs='" + lvsStrs + '\'' +
                ", fileserver=" + fileserver +
                ", fileserverStrs='" + fileserverStrs + '\'' +
                ", confOff=" + confOff +
                ", clientVerdesc='" + clientVerdesc + '\'' +
                ", downloadAddr='" + downloadAddr + '\'' +
                ", clientUpdateTag='" + clientUpdateTag + '\'' +
                ", clientVersion='" + clientVersion + '\'' +
                ", size='" + size + '\'' +
                '}';
    }
}
