package com.obrevo.rsperson.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

/**
 * 组织架构（更旧的接口）
 */
public class OldOrganizationEntity {
    private int code;
    private String msg;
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

    public static class DataBean implements MultiItemEntity {
        private int itemType;
        private String name;
        private String photo;
        private String posnName;
        private String emplid;
        private String deptid;

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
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

        public String getEmplid() {
            return emplid;
        }

        public void setEmplid(String emplid) {
            this.emplid = emplid;
        }

        public String getDeptid() {
            return deptid;
        }

        public void setDeptid(String deptid) {
            this.deptid = deptid;
        }

    }
}
