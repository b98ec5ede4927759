/*
 * Holds a user's profile as a plain bean of string, integer and list fields with getters and
 * setters, plus a nested department bean, and turns it into an RXEmployee. Values arrive through
 * the 24-argument constructor, through setters, or both. toEmployee then copies a subset of them
 * into a new or given employee, and skips the mobile number and VoIP account when they are empty
 * or the text "null". Several fields, among them the department list, company details, nickname
 * and oaAccount, are kept here but never copied by toEmployee.
 */
package com.yuntongxun.plugin.login.dao.bean;

import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;

import java.util.List;

public class RXVoipUserInfo {
    private String appid;
    /**
     * Boxed Integer, so it can be null; the constructor leaves it unset.
     */
    private Integer compId;
    private String compName;
    /**
     * Department entries for the user; not set by either constructor and not read by toEmployee.
     */
    private List<DepartsBean> departs;
    private String dshortName;
    private String leaderDuty;
    private String leaderName;
    private String online;
    private String orderFieldStr;
    private String status;
    private String telephone;
    private String user_dutyid;
    /**
     * Separate from voipAccount below, despite the similar name; only voipAccount is set by the
     * constructor and copied by toEmployee, so a value stored through setVoipaccount never reaches
     * the employee.
     */
    private String voipaccount;
    private String personLevel;
    private String userStatus;
    private String userLevel;
    /**
     * Primitive int, so it defaults to 0 when never set; orderFieldStr is an unrelated string
     * field that nothing here keeps in step with it.
     */
    private int orderField;
    private String oaAccount;
    /**
     * Stored and exposed through its own getter and setter only; it is a different field from
     * dshortName and is not copied into the employee.
     */
    private String dshRXVoipUserInfoortName;
    private String account;
    private String udpid;
    private String udid;
    private String qq;
    private String uid;
    private String isLeader;
    private String user_initial;
    private String user_pinyin;
    private String duty;
    private String depart_name;
    private String email;
    private String urlmd5;
    private String photourl;
    private String nickname;
    private String signature;
    /**
     * Source of the employee's VoIP value in toEmployee, guarded by the empty and "null" check
     * there.
     */
    private String voipAccount;
    private String sex;
    /**
     * Read and written by both accessor pairs, getMobilenum/setMobilenum and
     * getMobileNum/setMobileNum, so either pair sees the other's changes.
     */
    private String mobilenum;
    private String username;

    public String getMobilenum() {
        return mobilenum;
    }

    public void setMobilenum(String mobilenum) {
        this.mobilenum = mobilenum;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public Integer getCompId() {
        return compId;
    }

    public void setCompId(Integer compId) {
        this.compId = compId;
    }

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public List<DepartsBean> getDeparts() {
        return departs;
    }

    public void setDeparts(List<DepartsBean> departs) {
        this.departs = departs;
    }

    public String getDshortName() {
        return dshortName;
    }

    public void setDshortName(String dshortName) {
        this.dshortName = dshortName;
    }

    public String getLeaderDuty() {
        return leaderDuty;
    }

    public void setLeaderDuty(String leaderDuty) {
        this.leaderDuty = leaderDuty;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getOrderFieldStr() {
        return orderFieldStr;
    }

    public void setOrderFieldStr(String orderFieldStr) {
        this.orderFieldStr = orderFieldStr;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getUser_dutyid() {
        return user_dutyid;
    }

    public void setUser_dutyid(String user_dutyid) {
        this.user_dutyid = user_dutyid;
    }

    public String getVoipaccount() {
        return voipaccount;
    }

    public void setVoipaccount(String voipaccount) {
        this.voipaccount = voipaccount;
    }

    public String getPersonLevel() {
        return personLevel;
    }

    public void setPersonLevel(String personLevel) {
        this.personLevel = personLevel;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public int getOrderField() {
        return orderField;
    }

    public void setOrderField(int orderField) {
        this.orderField = orderField;
    }

    public String getOaAccount() {
        return oaAccount;
    }

    public void setOaAccount(String oaAccount) {
        this.oaAccount = oaAccount;
    }

    public String getDshRXVoipUserInfoortName() {
        return dshRXVoipUserInfoortName;
    }

    public void setDshRXVoipUserInfoortName(String dshRXVoipUserInfoortName) {
        this.dshRXVoipUserInfoortName = dshRXVoipUserInfoortName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUdpid() {
        return udpid;
    }

    public void setUdpid(String udpid) {
        this.udpid = udpid;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUrlmd5() {
        return urlmd5;
    }

    public void setUrlmd5(String urlmd5) {
        this.urlmd5 = urlmd5;
    }

    public String getPhotourl() {
        return photourl;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getVoipAccount() {
        return voipAccount;
    }

    public void setVoipAccount(String voipAccount) {
        this.voipAccount = voipAccount;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Same field as getMobilenum; the two getters always return the same value.
     */
    public String getMobileNum() {
        return mobilenum;
    }

    public void setMobileNum(String mobilenum) {
        this.mobilenum = mobilenum;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Fills 24 fields in the order of its parameters; every other field, such as appid, compId,
     * departs, personLevel and telephone, stays null. Because most parameters are Strings in a
     * long run, swapping two arguments compiles silently and puts values in the wrong fields.
     */
    public RXVoipUserInfo(String username, String mobilenum, String sex, String voipAccount, String signature, String nickname, String photourl, String urlmd5, String email, String depart_name, String duty, String user_pinyin, String user_initial, String isLeader, String uid, String qq, String udid, String udpid, String account, String dshortName, String oaAccount, int orderField, String userLevel, String userStatus) {
        this.username = username;
        this.mobilenum = mobilenum;
        this.sex = sex;
        this.voipAccount = voipAccount;
        this.signature = signature;
        this.nickname = nickname;
        this.photourl = photourl;
        this.urlmd5 = urlmd5;
        this.email = email;
        this.depart_name = depart_name;
        this.duty = duty;
        this.user_pinyin = user_pinyin;
        this.user_initial = user_initial;
        this.isLeader = isLeader;
        this.uid = uid;
        this.qq = qq;
        this.udid = udid;
        this.udpid = udpid;
        this.account = account;
        this.dshortName = dshortName;
        this.oaAccount = oaAccount;
        this.orderField = orderField;
        this.userLevel = userLevel;
        this.userStatus = userStatus;

    }

    /**
     * Creates an instance with every reference field null and orderField 0, for callers that fill
     * it through setters.
     */
    public RXVoipUserInfo() {
    }

    /**
     * Returns the given employee after updating it in place, or a new one when the argument is
     * null, so callers can refresh a stored employee without creating a copy.
     */
    public RXEmployee toEmployee(RXEmployee employee) {
        // The null check lets the method serve both creating and updating; when a non-null
        // employee is passed, that same reference is returned.
        if (null == employee) {
            employee = new RXEmployee();
        }
        // These setters run unconditionally, so fields that are null here are passed as null and
        // replace whatever the given employee held; only the mobile number and VoIP account below
        // are guarded.
        employee.setUnm(username);
        employee.setUrl(photourl);
        employee.setMd5(urlmd5);
        //手机号
        if (!TextUtil.isEmpty(mobilenum) && !mobilenum.equals("null")) {
            employee.setMtel(mobilenum);
        }

        // This applies the same test as above, but to voipAccount. With no usable VoIP account,
        // the VoIP value is left as it was.
        if (!TextUtil.isEmpty(voipAccount) && !voipAccount.equals("null")) {
            //VoIp号
            employee.setVoip(voipAccount);
        }

        // From here on, every remaining field is copied without a check, in the same overwrite
        // manner as the first three.
        employee.setSign(signature);
        employee.setMail(email);
        employee.setAccount(account);
        employee.setUserLevel(userLevel);
        // Converts the int to text by string concatenation; an orderField of 5 becomes "5", and
        // one never set becomes "0", not null.
        employee.setOrder(orderField+"");
        employee.setUdid(udid);
        employee.setUdpid(udpid);
        employee.setUserStatus(userStatus);
        employee.setUid(uid);
        employee.setIsl(isLeader);
        employee.setUp(duty);
        employee.setPy(user_pinyin);
        employee.setFnm(user_initial);
        employee.setQq(qq);
        employee.setSex(sex);
        // The constructor never sets personLevel, so this passes null unless setPersonLevel was
        // called first.
        employee.setPersonLevel(personLevel);
        // The last copied field; nickname, dshortName, oaAccount, company details and departs are
        // not transferred to the employee.
        employee.setDepartmentName(depart_name);
        return employee;
    }

    /**
     * Static nested bean, so it can be created without a user instance; instances are held in the
     * departs list. departId and parentId are boxed Integers and may be null.
     */
    public static class DepartsBean {
        private String departFullName;
        private String departFullPath;
        /**
         * Nullable because it is boxed; callers that unbox it must handle null first.
         */
        private Integer departId;
        private String departName;
        /**
         * Also boxed and nullable, like departId.
         */
        private Integer parentId;
        private String shortName;

        public String getDepartFullName() {
            return departFullName;
        }

        public void setDepartFullName(String departFullName) {
            this.departFullName = departFullName;
        }

        public String getDepartFullPath() {
            return departFullPath;
        }

        public void setDepartFullPath(String departFullPath) {
            this.departFullPath = departFullPath;
        }

        public Integer getDepartId() {
            return departId;
        }

        public void setDepartId(Integer departId) {
            this.departId = departId;
        }

        public String getDepartName() {
            return departName;
        }

        public void setDepartName(String departName) {
            this.departName = departName;
        }

        public Integer getParentId() {
            return parentId;
        }

        public void setParentId(Integer parentId) {
            this.parentId = parentId;
        }

        public String getShortName() {
            return shortName;
        }

        public void setShortName(String shortName) {
            this.shortName = shortName;
        }
    }
}
