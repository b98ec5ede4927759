/*
 * Holds one department row in memory. Values come either from the nine-argument constructor or
 * from setCursor, which copies a cursor row by column position. didType is filled by neither and
 * is only set through its setter.
 */
package com.yuntongxun.plugin.greendao3.helper;

import android.database.Cursor;

/**
 * 本地数据库部门实体
 */
public class RXDepartment {

    private Long did;
    private String dnm;
    private String dshortName;
    private Integer dpid;
    /**
     * Exposed through getOrder and setOrder rather than a name matching the field.
     */
    private Integer _order;
    private String orderField;
    private Integer deptNum;
    private Integer type;
    private String depNo;

    public String getDepNo() {
        return depNo;
    }

    public void setDepNo(String depNo) {
        this.depNo = depNo;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Not part of the constructor or setCursor, so it stays null unless setDidType is called.
     */
    private String didType;

    public Integer getDeptNum() {
        return deptNum;
    }

    public void setDeptNum(Integer deptNum) {
        this.deptNum = deptNum;
    }

    public String getOrderField() {
        return orderField;
    }

    public void setOrderField(String orderField) {
        this.orderField = orderField;
    }

    public Integer getOrder() {
        return _order;
    }

    public void setOrder(Integer _order) {
        this._order = _order;
    }

    public Integer getDpid() {
        return dpid;
    }

    public void setDpid(Integer dpid) {
        this.dpid = dpid;
    }

    public String getDshortName() {
        return dshortName;
    }

    public void setDshortName(String dshortName) {
        this.dshortName = dshortName;
    }

    public String getDnm() {
        return dnm;
    }

    public void setDnm(String dnm) {
        this.dnm = dnm;
    }

    public Long getDid() {
        return did;
    }

    public void setDid(Long did) {
        this.did = did;
    }

    public String getDidType() {
        return didType;
    }

    public void setDidType(String didType) {
        this.didType = didType;
    }

    /**
     * Arguments follow the same order as the cursor columns read by setCursor.
     */
    public RXDepartment(Long did, String dnm, String dshortName, Integer dpid,
                        Integer _order, String orderField, Integer deptNum, Integer type, String depNo) {
        this.did = did;
        this.dnm = dnm;
        this.dshortName = dshortName;
        this.dpid = dpid;
        this._order = _order;
        this.orderField = orderField;
        this.deptNum = deptNum;
        this.type = type;
        this.depNo = depNo;
    }

    /**
     * All fields start as null until they are set.
     */
    public RXDepartment() {
    }

    /**
     * Columns are read by index, so the query must return did, dnm, dshortName, dpid, _order,
     * orderField, deptNum, type and depNo at positions 0 to 8. Each SQL NULL is kept as a Java
     * null rather than becoming 0 or an empty string; for example, a row with NULL in column 3
     * leaves dpid null instead of 0.
     */
    public void setCursor(Cursor cursor) {
        this.setDid(cursor.isNull(0) ? null : cursor.getLong(0));
        this.setDnm(cursor.isNull(1) ? null : cursor.getString(1));
        this.setDshortName(cursor.isNull(2) ? null : cursor.getString(2));
        this.setDpid(cursor.isNull(3)? null : cursor.getInt(3));
        this.setOrder(cursor.isNull(4)? null : cursor.getInt(4));
        this.setOrderField(cursor.isNull(5)? null : cursor.getString(5));
        this.setDeptNum(cursor.isNull(6)? null : cursor.getInt(6));
        this.setType(cursor.isNull(7)? null : cursor.getInt(7));
        this.setDepNo(cursor.isNull(8)? null : cursor.getString(8));
    }
}
