/*
 * Carries a login response as a code, msg and data envelope, with data holding the signed-in
 * employee's identifiers, display fields and a token. Values go in only through the setters and
 * come out through the getters; nothing is checked or defaulted beyond Java's 0 and null.
 */
package com.obrevo.rsperson.entity;

/**
 * OA 登录结果
 */
public class LoginEntity {
    /**
     * Stays 0 until set, so an unset code cannot be told apart from a returned 0.
     */
    private int code;
    private String msg;
    /**
     * Null until set, so check it before reading any employee field.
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
        private String photo;
        private String nationalId;
        /**
         * Kept as an opaque string; no format or expiry is checked here.
         */
        private String token;
        private String phone2;
        /**
         * Held as text, like every identifier in this bean.
         */
        private String rsOaDeptid;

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

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getNationalId() {
            return nationalId;
        }

        public void setNationalId(String nationalId) {
            this.nationalId = nationalId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getPhone2() {
            return phone2;
        }

        public void setPhone2(String phone2) {
            this.phone2 = phone2;
        }

        public String getRsOaDeptid() {
            return rsOaDeptid;
        }

        public void setRsOaDeptid(String rsOaDeptid) {
            this.rsOaDeptid = rsOaDeptid;
        }

    }
}
