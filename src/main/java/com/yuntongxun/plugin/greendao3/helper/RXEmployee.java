/*
 * Holds one employee record as strings plus an Integer type, and moves it between a database
 * cursor, an Android Parcel and sorted lists. setCursor reads a full 30-column row in
 * constructor-parameter order. setRecentCursor fills only an 11-column subset and leaves the other
 * fields as they were. writeToParcel and the Parcel constructor must visit fields in the same
 * sequence, since a Parcel carries no field names. compareTo orders employees by the first letter
 * of their pinyin, converting unm when py is empty.
 */
package com.yuntongxun.plugin.greendao3.helper;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.yuntongxun.plugin.common.common.utils.ParcelUtils;
import com.yuntongxun.plugin.common.common.utils.PingYinFormat;

import java.util.Locale;

public class RXEmployee implements Parcelable, Comparable<RXEmployee> {

    private String uid;
    private String unm;
    private String sex;
    private String fnm;
    private String py;
    private String up;
    private String udid;
    private String udpid;
    private String mtel;
    private String tel;
    private String mail;
    private String qq;
    private String url;
    private String sign;
    private String md5;
    private String voip;
    private String isl;
    private String _order;
    private String oltype;
    private String olsubtype;
    private String olnetwork;

    /**
     * The only non-String field; setCursor reads it with getInt while every other column is read
     * with getString.
     */
    private Integer type;

    private String isloc;

    private String remark;

    private String account;

    private String oaAccount;

    private String level;

    private String userLevel;

    private String userStatus;

    private String personLevel;

    public String getPersonLevel() {
        return personLevel;
    }

    public void setPersonLevel(String personLevel) {
        this.personLevel = personLevel;
    }

    /**
     * Leaves every field null, for callers that fill it afterwards with setCursor or
     * setRecentCursor.
     */
    public RXEmployee() {
    }

    /**
     * Parameter order matches the setCursor column order, offsets 0 to 29 running from uid through
     * personLevel.
     */
    public RXEmployee(String uid, String unm, String sex, String fnm, String py, String up,
            String udid, String udpid, String mtel, String tel, String mail, String qq, String url,
            String sign, String md5, String voip, String isl, String _order, String oltype,
            String olsubtype, String olnetwork, Integer type, String isloc, String remark,
            String account, String oaAccount, String level, String userLevel, String userStatus,
            String personLevel) {
        this.uid = uid;
        this.unm = unm;
        this.sex = sex;
        this.fnm = fnm;
        this.py = py;
        this.up = up;
        this.udid = udid;
        this.udpid = udpid;
        this.mtel = mtel;
        this.tel = tel;
        this.mail = mail;
        this.qq = qq;
        this.url = url;
        this.sign = sign;
        this.md5 = md5;
        this.voip = voip;
        this.isl = isl;
        this._order = _order;
        this.oltype = oltype;
        this.olsubtype = olsubtype;
        this.olnetwork = olnetwork;
        this.type = type;
        this.isloc = isloc;
        this.remark = remark;
        this.account = account;
        this.oaAccount = oaAccount;
        this.level = level;
        this.userLevel = userLevel;
        this.userStatus = userStatus;
        this.personLevel = personLevel;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, one ParcelUtils read per write;
     * a mismatch shifts every later value into the wrong member.
     */
    protected RXEmployee(Parcel in) {
        uid = ParcelUtils.readFromParcel(in);
        unm = ParcelUtils.readFromParcel(in);
        sex = ParcelUtils.readFromParcel(in);
        fnm = ParcelUtils.readFromParcel(in);
        py = ParcelUtils.readFromParcel(in);
        up = ParcelUtils.readFromParcel(in);
        udid = ParcelUtils.readFromParcel(in);
        udpid = ParcelUtils.readFromParcel(in);
        mtel = ParcelUtils.readFromParcel(in);
        tel = ParcelUtils.readFromParcel(in);
        mail = ParcelUtils.readFromParcel(in);
        qq = ParcelUtils.readFromParcel(in);
        url = ParcelUtils.readFromParcel(in);
        sign = ParcelUtils.readFromParcel(in);
        md5 = ParcelUtils.readFromParcel(in);
        voip = ParcelUtils.readFromParcel(in);
        isl = ParcelUtils.readFromParcel(in);
        _order = ParcelUtils.readFromParcel(in);
        oltype = ParcelUtils.readFromParcel(in);
        olsubtype = ParcelUtils.readFromParcel(in);
        olnetwork = ParcelUtils.readFromParcel(in);
        isloc = ParcelUtils.readFromParcel(in);
        remark = ParcelUtils.readFromParcel(in);
        account = ParcelUtils.readFromParcel(in);
        oaAccount = ParcelUtils.readFromParcel(in);
        level = ParcelUtils.readFromParcel(in);
        userLevel = ParcelUtils.readFromParcel(in);
        userStatus = ParcelUtils.readFromParcel(in);
        personLevel = ParcelUtils.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, uid);
        ParcelUtils.writeToParcel(dest, unm);
        ParcelUtils.writeToParcel(dest, sex);
        ParcelUtils.writeToParcel(dest, fnm);
        ParcelUtils.writeToParcel(dest, py);
        ParcelUtils.writeToParcel(dest, up);
        ParcelUtils.writeToParcel(dest, udid);
        ParcelUtils.writeToParcel(dest, udpid);
        ParcelUtils.writeToParcel(dest, mtel);
        ParcelUtils.writeToParcel(dest, tel);
        ParcelUtils.writeToParcel(dest, mail);
        ParcelUtils.writeToParcel(dest, qq);
        ParcelUtils.writeToParcel(dest, url);
        ParcelUtils.writeToParcel(dest, sign);
        ParcelUtils.writeToParcel(dest, md5);
        ParcelUtils.writeToParcel(dest, voip);
        ParcelUtils.writeToParcel(dest, isl);
        ParcelUtils.writeToParcel(dest, _order);
        ParcelUtils.writeToParcel(dest, oltype);
        ParcelUtils.writeToParcel(dest, olsubtype);
        ParcelUtils.writeToParcel(dest, olnetwork);
        ParcelUtils.writeToParcel(dest, isloc);
        ParcelUtils.writeToParcel(dest, remark);
        ParcelUtils.writeToParcel(dest, account);
        ParcelUtils.writeToParcel(dest, oaAccount);
        ParcelUtils.writeToParcel(dest, level);
        ParcelUtils.writeToParcel(dest, userLevel);
        ParcelUtils.writeToParcel(dest, userStatus);
        ParcelUtils.writeToParcel(dest, personLevel);

    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Required by Parcelable; Android calls it to rebuild RXEmployee instances and typed arrays
     * from a Parcel.
     */
    public static final Creator<RXEmployee> CREATOR = new Creator<RXEmployee>() {
        @Override
        public RXEmployee createFromParcel(Parcel in) {
            return new RXEmployee(in);
        }

        @Override
        public RXEmployee[] newArray(int size) {
            return new RXEmployee[size];
        }
    };

    @Override
    public int compareTo(RXEmployee other) {
        // The difference of two char-derived ints cannot overflow, so its sign gives the order
        // directly. For example, py "bob" against "Zhao" gives ('b'-'z') - ('z'-'z') = -24 - 0 =
        // -24, so "bob" sorts first. Any two employees with the same initial compare as 0, so a
        // sorted set or map keyed by this ordering treats them as equal.
        return getFirstSpell(this) - getFirstSpell(other);
    }

    private int getFirstSpell(RXEmployee employee) {
        // Starts at char 0, which stays when neither py nor the pinyin of unm yields a character;
        // smallChar leaves 0 unchanged, so such employees get key 0, the same key as an initial
        // 'z'.
        char py = 0;
        if (!TextUtils.isEmpty(employee.getPy())) {
            // Lowercasing first gives an uppercase and a lowercase initial the same key.
            py = employee.getPy().toLowerCase(Locale.getDefault()).charAt(0);
        } else {
            // Fallback when py is null or empty: pinyin is derived from unm with PingYinFormat,
            // and its first character is taken if the result isn't empty.
            String pinyin = PingYinFormat.pyFormat(employee.getUnm());
            if (!TextUtils.isEmpty(pinyin)) {
                py = pinyin.toLowerCase(Locale.getDefault()).charAt(0);
            }
        }
        return smallChar(py);
    }

    // Shifts characters in 'A'..'z' below all others so they sort first.
    private int smallChar(int z) { 
        // Example: 'a' (97) becomes -25 and 'z' (122) becomes 0, while '1' (49) stays 49. Every
        // code from 'A' to 'z' thus maps into -57..0, below digits and below characters above 'z'.
        return (('A' <= z && z <= 'z') ? z-'z' : z);    
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUnm() {
        return unm;
    }

    public void setUnm(String unm) {
        this.unm = unm;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getFnm() {
        return fnm;
    }

    public void setFnm(String fnm) {
        this.fnm = fnm;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public String getUp() {
        return up;
    }

    public void setUp(String up) {
        this.up = up;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getUdpid() {
        return udpid;
    }

    public void setUdpid(String udpid) {
        this.udpid = udpid;
    }

    public String getMtel() {
        return mtel;
    }

    public void setMtel(String mtel) {
        this.mtel = mtel;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getVoip() {
        return voip;
    }

    public void setVoip(String voip) {
        this.voip = voip;
    }

    public String getIsl() {
        return isl;
    }

    public void setIsl(String isl) {
        this.isl = isl;
    }


    /**
     * Exposes the _order field under the name Order.
     */
    public String getOrder() {
        return _order;
    }

    public void setOrder(String _order) {
        this._order = _order;
    }

    public String getOltype() {
        return oltype;
    }

    public void setOltype(String oltype) {
        this.oltype = oltype;
    }

    public String getOlsubtype() {
        return olsubtype;
    }

    public void setOlsubtype(String olsubtype) {
        this.olsubtype = olsubtype;
    }

    public String getOlnetwork() {
        return olnetwork;
    }

    public void setOlnetwork(String olnetwork) {
        this.olnetwork = olnetwork;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getIsloc() {
        return isloc;
    }

    public void setIsloc(String isloc) {
        this.isloc = isloc;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getOaAccount() {
        return oaAccount;
    }

    public void setOaAccount(String oaAccount) {
        this.oaAccount = oaAccount;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    /**
     * departmentName is filled only by setRecentCursor or this setter; setCursor leaves it
     * untouched.
     */
    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    /**
     * online has no cursor column in either layout and is set only through this setter.
     */
    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    /**
     * Convenience form for a cursor whose employee columns start at index 0.
     */
    public void setCursor(Cursor cursor) {
        setCursor(cursor, 0);
    }

    /**
     * Expects at least offset+30 columns in constructor-parameter order and overwrites every field
     * from uid to personLevel, while departmentName and online keep their values. type is read
     * with getInt, so after this call it is always a boxed int, never null.
     */
    public void setCursor(Cursor cursor, int offset) {
        this.uid = cursor.getString(offset);
        this.unm = cursor.getString(offset + 1);
        this.sex = cursor.getString(offset + 2);
        this.fnm = cursor.getString(offset + 3);
        this.py = cursor.getString(offset + 4);
        this.up = cursor.getString(offset + 5);
        this.udid = cursor.getString(offset + 6);
        this.udpid = cursor.getString(offset + 7);
        this.mtel = cursor.getString(offset + 8);
        this.tel = cursor.getString(offset + 9);
        this.mail = cursor.getString(offset + 10);
        this.qq = cursor.getString(offset + 11);
        this.url = cursor.getString(offset + 12);
        this.sign = cursor.getString(offset + 13);
        this.md5 = cursor.getString(offset + 14);
        this.voip = cursor.getString(offset + 15);
        this.isl = cursor.getString(offset + 16);
        this._order = cursor.getString(offset + 17);
        this.oltype = cursor.getString(offset + 18);
        this.olsubtype = cursor.getString(offset + 19);
        this.olnetwork = cursor.getString(offset + 20);
        this.type = cursor.getInt(offset + 21);
        this.isloc = cursor.getString(offset + 22);
        this.remark = cursor.getString(offset + 23);
        this.account = cursor.getString(offset + 24);
        this.oaAccount = cursor.getString(offset + 25);
        this.level = cursor.getString(offset + 26);
        this.userLevel = cursor.getString(offset + 27);
        this.userStatus = cursor.getString(offset + 28);
        this.personLevel = cursor.getString(offset + 29);

    }

    /**
     * departmentName has a column only in the 11-column layout read by setRecentCursor.
     */
    private String departmentName;

    private String online;

    /**
     * Reads a shorter 11-column layout starting at offset: account, unm, sex, _order,
     * departmentName, level, mtel, up, userStatus, personLevel, url. uid and every other field
     * outside this layout keep their previous values.
     */
    public void setRecentCursor(Cursor cursor, int offset) {
        this.account = cursor.getString(offset);
        this.unm = cursor.getString(offset + 1);
        this.sex = cursor.getString(offset + 2);
        this._order = cursor.getString(offset + 3);
        this.departmentName = cursor.getString(offset + 4);
        this.level = cursor.getString(offset + 5);
        this.mtel = cursor.getString(offset + 6);
        this.up = cursor.getString(offset + 7);
        this.userStatus = cursor.getString(offset + 8);
        this.personLevel = cursor.getString(offset + 9);
        this.url = cursor.getString(offset + 10);
    }

    @Override
    public String toString() {
        // Prints 31 fields, departmentName included and online left out.
        return "RXEmployee{" + "uid='" + uid + '\'' + ", unm='" + unm + '\'' + ", sex='" + sex
                + '\'' + ", fnm='" + fnm + '\'' + ", py='" + py + '\'' + ", up='" + up + '\''
                + ", udid='" + udid + '\'' + ", udpid='" + udpid + '\'' + ", mtel='" + mtel + '\''
                + ", tel='" + tel + '\'' + ", mail='" + mail + '\'' + ", qq='" + qq + '\''
                + ", url='" + url + '\'' + ", sign='" + sign + '\'' + ", md5='" + md5 + '\''
                + ", voip='" + voip + '\'' + ", isl='" + isl + '\''
                + ", _order='" + _order + '\'' + ", oltype='" + oltype + '\'' + ", olsubtype='"
                + olsubtype + '\'' + ", olnetwork='" + olnetwork + '\'' + ", type=" + type
                + ", isloc='" + isloc + '\'' + ", remark='" + remark + '\'' + ", account='"
                + account + '\'' + ", oaAccount='" + oaAccount + '\'' + ", level='" + level + '\''
                + ", userLevel='" + userLevel + '\'' + ", userStatus='" + userStatus
                + '\'' + ", departmentName='" + departmentName + '\'' + ", personLevel='"
                + personLevel + '\'' + '}';
    }

}
