/*
 * Holds an employee-detail response as a code and msg envelope whose data gives one person's id,
 * name, position, two phone numbers, email, supervisor, department and photo. Everything arrives
 * through setters and is returned unchanged by getters, so a missing value shows up as null and
 * callers must check it.
 */
package com.obrevo.rsperson.entity;

/**
 * 员工详情
 */
public class StaffEntity {
    private int code;
    private String msg;
    /**
     * Null until set, so reading any detail needs a check here first.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String emplid;
        private String name;
        private String posnName;
        /**
         * The two phone fields are independent strings; neither is preferred or checked here.
         */
        private String phone1;
        private String phone2;
        private String emailAddr;
        /**
         * Kept as a name, not an id, so it cannot be used to look the supervisor up.
         */
        private String supervisorName;
        /**
         * Stored as a name, like the supervisor, with no department id alongside it.
         */
        private String deptName;
        private String photo;

        public String getEmplid() {
            return emplid;
        }

        public void setEmplid(String emplid) {
            this.emplid = emplid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPosnName() {
            return posnName;
        }

        public void setPosnName(String posnName) {
            this.posnName = posnName;
        }

        public String getPhone1() {
            return phone1;
        }

        public void setPhone1(String phone1) {
            this.phone1 = phone1;
        }

        public String getPhone2() {
            return phone2;
        }

        public void setPhone2(String phone2) {
            this.phone2 = phone2;
        }

        public String getEmailAddr() {
            return emailAddr;
        }

        public void setEmailAddr(String emailAddr) {
            this.emailAddr = emailAddr;
        }

        public String getSupervisorName() {
            return supervisorName;
        }

        public void setSupervisorName(String supervisorName) {
            this.supervisorName = supervisorName;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

    }
}
