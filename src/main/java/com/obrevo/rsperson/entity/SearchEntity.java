/*
 * Holds a person-search response as a code and msg envelope whose data is a list of people with
 * id, company, department, name, photo and position. Every value is null or 0 until set, and no
 * field is validated.
 */
package com.obrevo.rsperson.entity;

import java.util.List;

/**
 * 人员搜索（旧接口）
 */
public class SearchEntity {
    private int code;
    private String msg;
    /**
     * Null until set, which differs from an empty result list.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One search hit; names are kept per entry rather than as ids of company or department.
     */
    public static class DataBean {
        /**
         * The only id kept for a hit; company and department are held by name alone.
         */
        private String emplid;
        private String cmpnyName;
        private String deptName;
        private String name;
        private String photo;
        private String posnName;

        public String getEmplid() {
            return emplid;
        }

        public void setEmplid(String emplid) {
            this.emplid = emplid;
        }

        public String getCmpnyName() {
            return cmpnyName;
        }

        public void setCmpnyName(String cmpnyName) {
            this.cmpnyName = cmpnyName;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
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

        public String getPosnName() {
            return posnName;
        }

        public void setPosnName(String posnName) {
            this.posnName = posnName;
        }

    }
}
