// Stand-in for the vendor's IM SDK (not served): a member's card in one group (belong = group id).
// The app stores Role ordinals: 0 owner, 1 manager, 2 member.
package com.yuntongxun.ecsdk.im;

public class ECGroupMember {

    public enum Role {
        OWNER, MANAGER, MEMBER
    }

    private String voipAccount;
    private String displayName;
    private String tel;
    private String email;
    private String remark;
    private String belong;
    private boolean isBan;
    private Role role = Role.MEMBER;
    private int sex;

    public String getVoipAccount() {
        return voipAccount;
    }

    public void setVoipAccount(String voipAccount) {
        this.voipAccount = voipAccount;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBelong() {
        return belong;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    public boolean isBan() {
        return isBan;
    }

    public void setBan(boolean ban) {
        isBan = ban;
    }

    public Role getMemberRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
