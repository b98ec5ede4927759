/*
 * Holds one group member's profile as a plain bean with getters and setters, and converts between
 * it and the SDK's ECGroupMember. build copies SDK fields into a new bean, leaving id, the avatar
 * fields, employeeName, level, mtel, dnm and up unset; toECGroupMember goes the other way. Role
 * travels as the ordinal of ECGroupMember.Role, so both directions depend on that enum's constant
 * order. Display names fall back to employeeName and then to voipAccount through the getters.
 */
package com.yuntongxun.plugin.im.dao.bean;

import android.text.TextUtils;

import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;

public class RXGroupMember {

    private Long id;

    private String voipAccount;

    private String displayName;

    private String tel;

    private String email;

    private String remark;

    private String belong;

    private boolean isBan;

    /**
     * Stores the ordinal of ECGroupMember.Role. toECGroupMember indexes Role.values() with it, so
     * it must lie between 0 and values().length - 1.
     */
    private int role;

    private int sex;

    private String avaterUrl;

    private String avaterMd5;


    private String employeeName;
    private String level;
    private String mtel; // 电话，不一定与电话相同。
    private String dnm;  // 部门名称，录数据时中文和各地化语言都需要
    private String up; // 上级领导名称。


    public boolean isBan() {
        return isBan;
    }

    public void setBan(boolean ban) {
        isBan = ban;
    }

    public String getAvaterUrl() {
        return avaterUrl;
    }

    public void setAvaterUrl(String avaterUrl) {
        this.avaterUrl = avaterUrl;
    }

    public String getAvaterMd5() {
        return avaterMd5;
    }

    public void setAvaterMd5(String avaterMd5) {
        this.avaterMd5 = avaterMd5;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getBelong() {
        return belong;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getDisplayName() {
        // Returns displayName only when isNullOrNil is false for it and it differs from
        // voipAccount. Otherwise it falls back to employeeName, then to voipAccount. For example,
        // displayName "1001" equal to voipAccount "1001" with employeeName "emp" returns "emp".
        if(!BackwardSupportUtil.isNullOrNil(displayName) && !displayName.equals(voipAccount)) {
            return displayName;
        }
        if(!BackwardSupportUtil.isNullOrNil(employeeName)) {
            return employeeName;
        }
        return voipAccount;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getVoipAccount() {
        return voipAccount;
    }

    public void setVoipAccount(String voipAccount) {
        this.voipAccount = voipAccount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEmployeeName() {
        // TextUtils.isEmpty treats both null and "" as empty, so employeeName null with
        // voipAccount "1001" returns "1001". getDisplayName reads the field directly rather than
        // through this getter.
        return TextUtils.isEmpty(employeeName) ? this.voipAccount : employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getMtel() {
        return mtel;
    }

    public void setMtel(String mtel) {
        this.mtel = mtel;
    }

    public String getDnm() {
        return dnm;
    }

    public void setDnm(String dnm) {
        this.dnm = dnm;
    }

    public String getUp() {
        return up;
    }

    public void setUp(String up) {
        this.up = up;
    }

    /**
     * Leaves employeeName, level, mtel, dnm, up and both avatar fields null.
     */
    public RXGroupMember(Long id, String voipAccount, String displayName,
                         String tel, String email, String remark,
                         String belong, boolean isBan , int role,
                         int sex) {
        this.id = id;
        this.voipAccount = voipAccount;
        this.displayName = displayName;
        this.tel = tel;
        this.email = email;
        this.remark = remark;
        this.belong = belong;
        this.isBan = isBan;
        this.role = role;
        this.sex = sex;
    }

    public RXGroupMember() {
    }

    /**
     * 根据ECGroupMember 构建 RXGroupMember
     */
    public static RXGroupMember build(ECGroupMember member){
        // member must be non-null, and getMemberRole() must not return null, since ordinal() is
        // called on it. The new bean's id stays null.
        RXGroupMember rxGroupMember = new RXGroupMember();
        rxGroupMember.setVoipAccount(member.getVoipAccount());
        rxGroupMember.setDisplayName(member.getDisplayName());
        rxGroupMember.setTel(member.getTel());
        rxGroupMember.setEmail(member.getEmail());
        rxGroupMember.setRemark(member.getRemark());
        rxGroupMember.setBelong(member.getBelong());
        rxGroupMember.setBan(member.isBan());
        rxGroupMember.setRole(member.getMemberRole().ordinal());
        rxGroupMember.setSex(member.getSex());
        return rxGroupMember;
    }

    /**
     * 根据RXGroupMember 构建 ECGroupMember
     */
    public static ECGroupMember toECGroupMember(RXGroupMember member){
        ECGroupMember ecGroupMember = new ECGroupMember();
        ecGroupMember.setVoipAccount(member.getVoipAccount());
        // This goes through getDisplayName, so the SDK object receives the fallback name
        // (employeeName or voipAccount) instead of the raw field when displayName is empty or
        // equals voipAccount.
        ecGroupMember.setDisplayName(member.getDisplayName());
        ecGroupMember.setTel(member.getTel());
        ecGroupMember.setEmail(member.getEmail());
        ecGroupMember.setRemark(member.getRemark());
        ecGroupMember.setBelong(member.getBelong());
        ecGroupMember.setBan(member.isBan());
        // A role outside the range of Role.values() throws ArrayIndexOutOfBoundsException. A role
        // produced by build maps back to the same constant.
        ecGroupMember.setRole(ECGroupMember.Role.values()[member.getRole()]);
        ecGroupMember.setSex(member.getSex());
        return ecGroupMember;
    }


}
