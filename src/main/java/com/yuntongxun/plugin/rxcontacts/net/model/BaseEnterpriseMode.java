/*
 * Writes one contact sync reply into the local employee database. The method takes either the
 * base64 encoded JSON strings or the ready lists, depending on isZip, then hands both lists to
 * DBRXEmployeeTools with a flag for whether the current user has a stored sync time. Its result
 * only reports that the reply was empty, not that the write succeeded.
 */
package com.yuntongxun.plugin.rxcontacts.net.model;

import android.text.TextUtils;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.Encrypt;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.greendao3.helper.RXDepartment;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.okhttp.common.JsonUtil;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.net.bean.EnterpriseResponse;

import java.util.List;

public class BaseEnterpriseMode implements IEnterpriseMode<EnterpriseResponse>{

    @Override
    public boolean insertDepartmentNdEmployee(EnterpriseResponse enterpriseResponse) {
        // A null reply writes nothing and returns false.
        if (null == enterpriseResponse) {
            return false;
        }
        boolean isFinish = false;

        List<RXDepartment> departmentList = null;
        List<RXEmployee> employeeList = null;

        // Constant-first equals sends a null isZip to the plain lists; only exactly "1" selects
        // the encoded strings.
        if ("1".equals(enterpriseResponse.getIsZip())) {
            String departZip = enterpriseResponse.getDeptZip();
            departZip = Encrypt.base64Decoder(departZip);
            departmentList = JsonUtil.parseJsonToList(departZip, RXDepartment.class);

            String employeeZip = enterpriseResponse.getPersonZip();
            employeeZip = Encrypt.base64Decoder(employeeZip);
            employeeList = JsonUtil.parseJsonToList(employeeZip, RXEmployee.class);
        } else {
            departmentList = enterpriseResponse.getDept();
            employeeList = enterpriseResponse.getPerson();
        }

        // Example: 0 departments and 3 employees leaves isFinish false; only 0 and 0 sets it true.
        if (departmentList.isEmpty() && employeeList.isEmpty()) {
            isFinish = true;
        }

        // The key is "synctime" plus the user id, so each user keeps a separate value; a missing
        // key yields an empty string.
        String syncTime = ECPreferences.getSharedPreferences().getString("synctime" + AppMgr.getUserId(), "");
        LogUtil.e("BaseEnterpriseMode", "synctime==" + syncTime + " departmentSize:" + departmentList.size() + ",persionSize:" + employeeList.size());
        // The first argument is true when no sync time is stored for this user.
        DBRXEmployeeTools.getInstance().insertDepartmentNdEmployee(TextUtils.isEmpty(syncTime), departmentList, employeeList);
        return isFinish;
    }
}
