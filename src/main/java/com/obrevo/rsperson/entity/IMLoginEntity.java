/*
 * Holds a parsed login reply as nested mutable objects: an outer wrapper with one Response, whose
 * ResponseBean splits into a body and a head. The body holds user, company, account and
 * server-list fields, and the head holds a status code and message. The body also nests one
 * ConfMapBean of sixteen string settings and a list of DepartsBean entries. All the types are
 * plain getter/setter holders with no logic or validation, so references start as null and ints as
 * 0 until a setter fills them. A reader must walk Response, then body or head, then the field,
 * checking each step for null.
 */
package com.obrevo.rsperson.entity;

import java.util.List;

/**
 * The outer wrapper's only state is the Response field. A newly built instance returns null from
 * getResponse until setResponse is called.
 */
public class IMLoginEntity {

    /**
     * The field name starts with a capital R, unlike its accessors getResponse and setResponse.
     * Reflection over fields and reflection over accessors therefore see different spellings.
     */
    private ResponseBean Response;

    public ResponseBean getResponse() {
        return Response;
    }

    /**
     * Stores the given reference as is, so later changes to that ResponseBean show through this
     * wrapper, and passing null clears it.
     */
    public void setResponse(ResponseBean Response) {
        this.Response = Response;
    }

    /**
     * Static nested class, so new IMLoginEntity.ResponseBean() works without an outer instance. It
     * pairs one body and one head, and either may be null.
     */
    public static class ResponseBean {
        //body对象
        private BodyBean body;
        //head对象
        private HeadBean head;

        /**
         * Returns the body reference directly. For example, getResponse().getBody().getUid()
         * throws NullPointerException when the body was never set, so check for null before
         * reading fields.
         */
        public BodyBean getBody() {
            return body;
        }

        public void setBody(BodyBean body) {
            this.body = body;
        }

        /**
         * Head and body are independent, so a reply that fills only the head leaves getBody
         * returning null.
         */
        public HeadBean getHead() {
            return head;
        }

        public void setHead(HeadBean head) {
            this.head = head;
        }

        /**
         * Flat carrier for the reply's user and account data: mostly String fields, one int, five
         * lists and one nested ConfMapBean.
         */
        public static class BodyBean {

            /**
             * DisplayNum and DisplayNumRemark start with a capital letter, unlike the other
             * fields, while their accessors are getDisplayNum and getDisplayNumRemark.
             */
            private String DisplayNum;
            private String DisplayNumRemark;
            private String account;
            private String companyInvite;
            /**
             * Identity and account values such as idcard, accountSId, appid and apptoken are kept
             * as raw strings. Nothing in this class formats, masks or checks them.
             */
            private String idcard;
            private String accountSId;
            private String appid;
            private String apptoken;
            private String authtag;
            private String clientPwd;
            private String companyname;
            private String confExten;
            /**
             * The only object-typed field apart from the lists. It stays null until setConfMap
             * runs, so reading any setting through getConfMap() needs a null check.
             */
            private ConfMapBean confMap;
            /**
             * companyid is text, not a number, so compare it with equals rather than ==. It is
             * also set separately from companyname and groupCompanyName.
             */
            private String companyid;
            /**
             * depart_name is a single string that sits beside the departs list. The class does not
             * keep it in step with any entry of that list.
             */
            private String depart_name;//部门
            private String duty;
            private String entityId;
            private String fileCode;
            private String fmpasswd;
            private String groupCompanyName;
            /**
             * isLeader is a String rather than a boolean, so callers must compare its text. An
             * unset value is null, not false.
             */
            private String isLeader;
            /**
             * level, personLevel and userLevel are three separate strings. No ordering, comparison
             * or conversion between them is defined here.
             */
            private String level;
            /**
             * loginToken and loginTokenMd5 are set independently. Nothing here computes the second
             * from the first, so they can disagree if only one setter is called.
             */
            private String loginToken;
            private String loginTokenMd5;
            private String modifypasswd;
            private String nickname;
            private String oaAccount;
            private String onlineState;
            /**
             * p_result is the only int field in this body. It reads 0 when never set, so an
             * explicit 0 cannot be told apart from a missing value.
             */
            private int p_result;
            /**
             * Stored exactly as received. This class neither hashes nor compares it against any
             * other password field.
             */
            private String passmd5;
            private String personLevel;
            private String phonenum;
            private String photomd5;
            /**
             * roomId and roomUrl are independent strings, and nothing here checks that the URL is
             * well formed or matches the id.
             */
            private String roomId;
            private String roomUrl;
            private String signature;
            private String sex;
            private String staffNo;
            private String subaccount;
            /**
             * subaccount, subtoken, voipaccount and voippasswd are plain strings kept for the
             * object's lifetime. No setter here transforms or clears them.
             */
            private String subtoken;
            private String tel;
            private String uid;
            private String userEmail;
            private String userLevel;
            /**
             * user_initial is set on its own. Nothing here derives it from user_pinyin, so the two
             * can disagree.
             */
            private String user_initial;
            private String user_pinyin;//拼音
            private String username;
            private String vidyoFQDN;
            private String voipaccount;
            private String voippasswd;
            /**
             * This wildcard list returns its elements only as Object, and the compiler rejects
             * adding anything but null. Readers must cast each element themselves.
             */
            private List<?> confOff;
            /**
             * fileserver, connector and lvs are lists of strings that may be null or empty. A
             * caller taking element 0 must check for null and size first.
             */
            private List<String> fileserver;
            private List<String> connector;
            private String photourl;
            /**
             * Department entries, each with its own name and ids, separate from the single
             * depart_name string above.
             */
            private List<DepartsBean> departs;
            private List<String> lvs;

            public String getDisplayNum() {
                return DisplayNum;
            }

            public void setDisplayNum(String DisplayNum) {
                this.DisplayNum = DisplayNum;
            }

            public String getDisplayNumRemark() {
                return DisplayNumRemark;
            }

            public void setDisplayNumRemark(String DisplayNumRemark) {
                this.DisplayNumRemark = DisplayNumRemark;
            }

            public String getAccount() {
                return account;
            }

            public void setAccount(String account) {
                this.account = account;
            }

            public String getCompanyInvite() {
                return companyInvite;
            }

            public void setCompanyInvite(String companyInvite) {
                this.companyInvite = companyInvite;
            }

            public String getIdcard() {
                return idcard;
            }

            public void setIdcard(String idcard) {
                this.idcard = idcard;
            }

            public String getAccountSId() {
                return accountSId;
            }

            public void setAccountSId(String accountSId) {
                this.accountSId = accountSId;
            }

            public String getAppid() {
                return appid;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }

            public String getApptoken() {
                return apptoken;
            }

            public void setApptoken(String apptoken) {
                this.apptoken = apptoken;
            }

            public String getAuthtag() {
                return authtag;
            }

            public void setAuthtag(String authtag) {
                this.authtag = authtag;
            }

            public String getClientPwd() {
                return clientPwd;
            }

            public void setClientPwd(String clientPwd) {
                this.clientPwd = clientPwd;
            }

            public String getCompanyname() {
                return companyname;
            }

            public void setCompanyname(String companyname) {
                this.companyname = companyname;
            }

            public String getConfExten() {
                return confExten;
            }

            public void setConfExten(String confExten) {
                this.confExten = confExten;
            }

            public ConfMapBean getConfMap() {
                return confMap;
            }

            public void setConfMap(ConfMapBean confMap) {
                this.confMap = confMap;
            }

            public String getCompanyid() {
                return companyid;
            }

            public void setCompanyid(String companyid) {
                this.companyid = companyid;
            }

            public String getDepart_name() {
                return depart_name;
            }

            public void setDepart_name(String depart_name) {
                this.depart_name = depart_name;
            }

            public String getDuty() {
                return duty;
            }

            public void setDuty(String duty) {
                this.duty = duty;
            }

            public String getEntityId() {
                return entityId;
            }

            public void setEntityId(String entityId) {
                this.entityId = entityId;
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

            public String getGroupCompanyName() {
                return groupCompanyName;
            }

            public void setGroupCompanyName(String groupCompanyName) {
                this.groupCompanyName = groupCompanyName;
            }

            public String getIsLeader() {
                return isLeader;
            }

            public void setIsLeader(String isLeader) {
                this.isLeader = isLeader;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getLoginToken() {
                return loginToken;
            }

            public void setLoginToken(String loginToken) {
                this.loginToken = loginToken;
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

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getOaAccount() {
                return oaAccount;
            }

            public void setOaAccount(String oaAccount) {
                this.oaAccount = oaAccount;
            }

            public String getOnlineState() {
                return onlineState;
            }

            public void setOnlineState(String onlineState) {
                this.onlineState = onlineState;
            }

            public int getP_result() {
                return p_result;
            }

            public void setP_result(int p_result) {
                this.p_result = p_result;
            }

            public String getPassmd5() {
                return passmd5;
            }

            public void setPassmd5(String passmd5) {
                this.passmd5 = passmd5;
            }

            public String getPersonLevel() {
                return personLevel;
            }

            public void setPersonLevel(String personLevel) {
                this.personLevel = personLevel;
            }

            public String getPhonenum() {
                return phonenum;
            }

            public void setPhonenum(String phonenum) {
                this.phonenum = phonenum;
            }

            public String getPhotomd5() {
                return photomd5;
            }

            public void setPhotomd5(String photomd5) {
                this.photomd5 = photomd5;
            }

            public String getRoomId() {
                return roomId;
            }

            public void setRoomId(String roomId) {
                this.roomId = roomId;
            }

            public String getRoomUrl() {
                return roomUrl;
            }

            public void setRoomUrl(String roomUrl) {
                this.roomUrl = roomUrl;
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

            public String getStaffNo() {
                return staffNo;
            }

            public void setStaffNo(String staffNo) {
                this.staffNo = staffNo;
            }

            public String getSubaccount() {
                return subaccount;
            }

            public void setSubaccount(String subaccount) {
                this.subaccount = subaccount;
            }

            public String getSubtoken() {
                return subtoken;
            }

            public void setSubtoken(String subtoken) {
                this.subtoken = subtoken;
            }

            public String getTel() {
                return tel;
            }

            public void setTel(String tel) {
                this.tel = tel;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getUserEmail() {
                return userEmail;
            }

            public void setUserEmail(String userEmail) {
                this.userEmail = userEmail;
            }

            public String getUserLevel() {
                return userLevel;
            }

            public void setUserLevel(String userLevel) {
                this.userLevel = userLevel;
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

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getVidyoFQDN() {
                return vidyoFQDN;
            }

            public void setVidyoFQDN(String vidyoFQDN) {
                this.vidyoFQDN = vidyoFQDN;
            }

            public String getVoipaccount() {
                return voipaccount;
            }

            public void setVoipaccount(String voipaccount) {
                this.voipaccount = voipaccount;
            }

            public String getVoippasswd() {
                return voippasswd;
            }

            public void setVoippasswd(String voippasswd) {
                this.voippasswd = voippasswd;
            }

            public List<?> getConfOff() {
                return confOff;
            }

            public void setConfOff(List<?> confOff) {
                this.confOff = confOff;
            }

            public List<String> getFileserver() {
                return fileserver;
            }

            /**
             * Stores the caller's list reference, not a copy, so later edits to that list are
             * visible through getFileserver.
             */
            public void setFileserver(List<String> fileserver) {
                this.fileserver = fileserver;
            }

            public List<String> getConnector() {
                return connector;
            }

            public void setConnector(List<String> connector) {
                this.connector = connector;
            }

            public String getPhotourl() {
                return photourl;
            }

            public void setPhotourl(String photourl) {
                this.photourl = photourl;
            }

            public List<DepartsBean> getDeparts() {
                return departs;
            }

            /**
             * Keeps the given list itself. Adding or removing DepartsBean entries on the caller's
             * list changes what getDeparts returns.
             */
            public void setDeparts(List<DepartsBean> departs) {
                this.departs = departs;
            }

            public List<String> getLvs() {
                return lvs;
            }

            public void setLvs(List<String> lvs) {
                this.lvs = lvs;
            }

            /**
             * Sixteen string settings grouped under confMap, each with a getter and a setter. The
             * accessors are declared in a different order from the fields, so look them up by
             * name, not position.
             */
            public static class ConfMapBean {

                /**
                 * Every field here shares the clientAuthResp prefix. Values are kept exactly as
                 * received, with no URL parsing, joining or trailing-slash handling.
                 */
                private String clientAuthResp_Photo_Url;
                private String clientAuthResp_access_key;
                private String clientAuthResp_cooAppId;
                private String clientAuthResp_coo_Url2;
                private String clientAuthResp_coo_Url;
                /**
                 * Held as plain text, and nothing here compiles it with java.util.regex. An
                 * invalid pattern therefore fails only where a caller compiles it.
                 */
                private String clientAuthRespconfNum_regex;
                private String clientAuthResp_FGFileServer_Url;
                private String clientAuthResp_Approval_Url;
                private String clientAuthResp_Sport_Url;
                private String clientAuthResp_netfile_fileServer_url_http;
                /**
                 * secret_key and access_key are ordinary strings here, reachable through public
                 * getters just like the URL fields.
                 */
                private String clientAuthResp_secret_key;
                private String clientAuthResp_netfile_fileServer_callback_url;
                private String clientAuthResp_redPacket_Url;
                private String clientAuthResp_friendGroup_Url;
                private String clientAuthResp_rongshi_url;
                private String clientAuthResp_Media_Url;

                public String getClientAuthResp_Photo_Url() {
                    return clientAuthResp_Photo_Url;
                }

                public void setClientAuthResp_Photo_Url(String clientAuthResp_Photo_Url) {
                    this.clientAuthResp_Photo_Url = clientAuthResp_Photo_Url;
                }

                public String getClientAuthResp_cooAppId() {
                    return clientAuthResp_cooAppId;
                }

                public void setClientAuthResp_cooAppId(String clientAuthResp_cooAppId) {
                    this.clientAuthResp_cooAppId = clientAuthResp_cooAppId;
                }

                public String getClientAuthResp_secret_key() {
                    return clientAuthResp_secret_key;
                }

                public void setClientAuthResp_secret_key(String clientAuthResp_secret_key) {
                    this.clientAuthResp_secret_key = clientAuthResp_secret_key;
                }

                public String getClientAuthResp_netfile_fileServer_callback_url() {
                    return clientAuthResp_netfile_fileServer_callback_url;
                }

                public void setClientAuthResp_netfile_fileServer_callback_url(String clientAuthResp_netfile_fileServer_callback_url) {
                    this.clientAuthResp_netfile_fileServer_callback_url = clientAuthResp_netfile_fileServer_callback_url;
                }

                public String getClientAuthResp_coo_Url2() {
                    return clientAuthResp_coo_Url2;
                }

                public void setClientAuthResp_coo_Url2(String clientAuthResp_coo_Url2) {
                    this.clientAuthResp_coo_Url2 = clientAuthResp_coo_Url2;
                }

                public String getClientAuthResp_netfile_fileServer_url_http() {
                    return clientAuthResp_netfile_fileServer_url_http;
                }

                public void setClientAuthResp_netfile_fileServer_url_http(String clientAuthResp_netfile_fileServer_url_http) {
                    this.clientAuthResp_netfile_fileServer_url_http = clientAuthResp_netfile_fileServer_url_http;
                }

                public String getClientAuthResp_friendGroup_Url() {
                    return clientAuthResp_friendGroup_Url;
                }

                public void setClientAuthResp_friendGroup_Url(String clientAuthResp_friendGroup_Url) {
                    this.clientAuthResp_friendGroup_Url = clientAuthResp_friendGroup_Url;
                }

                /**
                 * The accessor name follows the field's exact spelling, with no underscore between
                 * clientAuthResp and confNum, so search for it in that form.
                 */
                public String getClientAuthRespconfNum_regex() {
                    return clientAuthRespconfNum_regex;
                }

                public void setClientAuthRespconfNum_regex(String clientAuthRespconfNum_regex) {
                    this.clientAuthRespconfNum_regex = clientAuthRespconfNum_regex;
                }

                public String getClientAuthResp_FGFileServer_Url() {
                    return clientAuthResp_FGFileServer_Url;
                }

                public void setClientAuthResp_FGFileServer_Url(String clientAuthResp_FGFileServer_Url) {
                    this.clientAuthResp_FGFileServer_Url = clientAuthResp_FGFileServer_Url;
                }

                public String getClientAuthResp_coo_Url() {
                    return clientAuthResp_coo_Url;
                }

                public void setClientAuthResp_coo_Url(String clientAuthResp_coo_Url) {
                    this.clientAuthResp_coo_Url = clientAuthResp_coo_Url;
                }

                public String getClientAuthResp_Approval_Url() {
                    return clientAuthResp_Approval_Url;
                }

                public void setClientAuthResp_Approval_Url(String clientAuthResp_Approval_Url) {
                    this.clientAuthResp_Approval_Url = clientAuthResp_Approval_Url;
                }

                public String getClientAuthResp_redPacket_Url() {
                    return clientAuthResp_redPacket_Url;
                }

                public void setClientAuthResp_redPacket_Url(String clientAuthResp_redPacket_Url) {
                    this.clientAuthResp_redPacket_Url = clientAuthResp_redPacket_Url;
                }

                public String getClientAuthResp_access_key() {
                    return clientAuthResp_access_key;
                }

                public void setClientAuthResp_access_key(String clientAuthResp_access_key) {
                    this.clientAuthResp_access_key = clientAuthResp_access_key;
                }

                public String getClientAuthResp_Media_Url() {
                    return clientAuthResp_Media_Url;
                }

                public void setClientAuthResp_Media_Url(String clientAuthResp_Media_Url) {
                    this.clientAuthResp_Media_Url = clientAuthResp_Media_Url;
                }

                public String getClientAuthResp_rongshi_url() {
                    return clientAuthResp_rongshi_url;
                }

                public void setClientAuthResp_rongshi_url(String clientAuthResp_rongshi_url) {
                    this.clientAuthResp_rongshi_url = clientAuthResp_rongshi_url;
                }

                public String getClientAuthResp_Sport_Url() {
                    return clientAuthResp_Sport_Url;
                }

                public void setClientAuthResp_Sport_Url(String clientAuthResp_Sport_Url) {
                    this.clientAuthResp_Sport_Url = clientAuthResp_Sport_Url;
                }
            }

            /**
             * One department entry: departName, departId and shortName are strings, while parentId
             * and type are ints.
             */
            public static class DepartsBean {

                private String departName;
                /**
                 * departId is a String but parentId is an int, so linking a child to its parent
                 * needs a conversion. For example, Integer.parseInt(parent.getDepartId()) ==
                 * child.getParentId(); a non-numeric departId makes parseInt throw
                 * NumberFormatException.
                 */
                private String departId;
                private String shortName;
                /**
                 * parentId and type read 0 when never set. A top-level marker of 0 and an absent
                 * value therefore look the same.
                 */
                private int parentId;
                private int type;

                public String getDepartName() {
                    return departName;
                }

                public void setDepartName(String departName) {
                    this.departName = departName;
                }

                public String getDepartId() {
                    return departId;
                }

                public void setDepartId(String departId) {
                    this.departId = departId;
                }

                public String getShortName() {
                    return shortName;
                }

                public void setShortName(String shortName) {
                    this.shortName = shortName;
                }

                public int getParentId() {
                    return parentId;
                }

                public void setParentId(int parentId) {
                    this.parentId = parentId;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }
            }
        }

        /**
         * Status part of the reply: a code and a message, both kept as strings with no mapping
         * between them.
         */
        public static class HeadBean {

            /**
             * statusCode is a String, so compare it with equals. Using == on two equal codes taken
             * from different sources can yield false.
             */
            private String statusCode;
            private String statusMsg;

            public String getStatusCode() {
                return statusCode;
            }

            public void setStatusCode(String statusCode) {
                this.statusCode = statusCode;
            }

            public String getStatusMsg() {
                return statusMsg;
            }

            public void setStatusMsg(String statusMsg) {
                this.statusMsg = statusMsg;
            }
        }
    }
}
