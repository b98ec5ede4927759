/*
 * Holds one contact sync reply: a sync time, department and employee lists, encoded string forms
 * of those lists and a flag saying which form applies. BaseEnterpriseMode reads isZip and, when it
 * is "1", decodes deptZip and personZip; otherwise it uses the dept and person lists directly.
 */
package com.yuntongxun.plugin.rxcontacts.net.bean;

import com.yuntongxun.plugin.greendao3.helper.RXDepartment;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;

import java.util.List;

public class EnterpriseResponse extends BaseEnterpriseResponse {

    String synctime;
    String personZip;
    String deptZip;
    /**
     * Only the exact value "1" makes BaseEnterpriseMode use the encoded fields instead of the
     * lists.
     */
    String isZip;
    List<RXEmployee> person;
    List<RXDepartment> dept;

    public String getSynctime() {
        return synctime;
    }

    public void setSynctime(String synctime) {
        this.synctime = synctime;
    }

    public String getPersonZip() {
        return personZip;
    }

    public void setPersonZip(String personZip) {
        this.personZip = personZip;
    }

    public String getDeptZip() {
        return deptZip;
    }

    public void setDeptZip(String deptZip) {
        this.deptZip = deptZip;
    }

    public String getIsZip() {
        return isZip;
    }

    public void setIsZip(String isZip) {
        this.isZip = isZip;
    }

    public List<RXEmployee> getPerson() {
        return person;
    }

    public void setPerson(List<RXEmployee> person) {
        this.person = person;
    }

    public List<RXDepartment> getDept() {
        return dept;
    }

    public void setDept(List<RXDepartment> dept) {
        this.dept = dept;
    }
}
