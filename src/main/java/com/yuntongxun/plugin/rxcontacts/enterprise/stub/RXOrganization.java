/*
 * Wraps one row of the organization tree, either a department or an employee, tagged by type and
 * carrying a parent id in upLevel. setCursor is the loader: it first clears every field through
 * reset and then fills one side from the cursor's current row, so one instance can be reused
 * across rows.
 */
package com.yuntongxun.plugin.rxcontacts.enterprise.stub;

import android.database.Cursor;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.greendao3.helper.RXDepartment;
import com.yuntongxun.plugin.greendao3.helper.RXDepartmentDao;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.greendao3.helper.RXEmployeeDao;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXDepartmentTools;

public class RXOrganization {

    public final static int TYPE_DEPART = 0;
    public final static int TYPE_EMP = 1;

    public static int getTypeDepart() {
        return TYPE_DEPART;
    }
    private int upLevel;
    /**
     * -1 means nothing has been loaded yet; reset puts it back to -1.
     */
    private int type =-1;

    public void setUpLevel(int upLevel) {
        this.upLevel = upLevel;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * True only for a loaded department; an instance holding an employee, or holding nothing,
     * returns false.
     */
    public boolean isDepartment() {
        return department != null && employee == null;
    }

    public RXDepartment getDepartment() {
        return department;
    }

    private RXDepartment department;
    private RXEmployee employee;

    public void setDepartment(RXDepartment department) {
        this.department = department;
    }

    public void setEmployee(RXEmployee employee) {
        this.employee = employee;
    }

    public RXEmployee getEmployee() {
        return employee;
    }

    public int getType() {
        return type;
    }

    /**
     * Any value of zero or below is reported as -1, so 0 and -1 both give -1 while 5 gives 5.
     */
    public int getUpLevel() {
        if(this.upLevel <=0) {
            return -1;
        }
        return this.upLevel;
    }

    public void reset(){
        upLevel =-1;
        type =-1;
        department = null;
        employee = null;
    }

    /**
     * A null cursor leaves the object in its reset state, with both sides null and type -1.
     */
    public void setCursor(Cursor cursor,boolean isEmp) {
        reset();
        if(cursor == null)
            return;
        if (!isEmp) {
            department = new RXDepartment();

            department.setCursor(cursor);

            // The count of departments under this department's did is narrowed to int before it is
            // stored as deptNum.
            long DepartmentAllCountByPid = DBRXDepartmentTools.getInstance().getDepartmentAllCountByPid(department.getDid());
            department.setDeptNum((int) DepartmentAllCountByPid);
            // upLevel takes the department's dpid.
            upLevel = department.getDpid();
            type = TYPE_DEPART;
        } else {
            upLevel = cursor.getInt(cursor.getColumnIndex(RXEmployeeDao.Properties.Udid.columnName));
            employee = new RXEmployee();
            employee.setCursor(cursor, 0);
            // The row must also carry the department-name column, so the employee cursor has to
            // include department fields next to employee fields.
            String deptName = cursor.getString(cursor.getColumnIndex(RXDepartmentDao.Properties.Dnm.columnName));
            employee.setDepartmentName(deptName);

            // The final upLevel is the employee's udid converted to int with 0 as fallback,
            // replacing the value read at the start of this branch.
            upLevel = BackwardSupportUtil.getInt(employee.getUdid(), 0);
            type = TYPE_EMP;
        }
    }
}
