/*
 * Holds the fastjson-read reply of the department list, nested as Response, body, then synctime
 * and dept. toDepartment walks that nesting and hands back the department list.
 */
package com.yuntongxun.plugin.rxcontacts.net.bean;

import com.yuntongxun.plugin.greendao3.helper.RXDepartment;

import java.util.ArrayList;
import java.util.List;

/**
 * The whole getAllDepartInfo reply, {"Response":{"head":{...},"body":{"synctime":..,"dept":[...]}}}, as read
 * with fastjson; toDepartment gives the departments of its body.
 */
public class DepartResponse {

    /**
     * Capitalised like the "Response" key of the reply JSON.
     */
    private ResponseBean Response;

    public ResponseBean getResponse() {
        return Response;
    }

    public void setResponse(ResponseBean response) {
        this.Response = response;
    }

    /**
     * The departments of the reply (none when the reply has no body).
     */
    public List<RXDepartment> toDepartment() {
        // Any missing level yields a new empty list, so callers never receive null.
        if (Response == null || Response.getBody() == null || Response.getBody().getDept() == null) {
            return new ArrayList<RXDepartment>();
        }
        // The body's own list is returned, not a copy; changing it changes this bean.
        return Response.getBody().getDept();
    }

    public static class ResponseBean {

        private BodyBean body;

        public BodyBean getBody() {
            return body;
        }

        public void setBody(BodyBean body) {
            this.body = body;
        }
    }

    public static class BodyBean {

        private String synctime;
        private List<RXDepartment> dept;

        public String getSynctime() {
            return synctime;
        }

        public void setSynctime(String synctime) {
            this.synctime = synctime;
        }

        public List<RXDepartment> getDept() {
            return dept;
        }

        public void setDept(List<RXDepartment> dept) {
            this.dept = dept;
        }
    }
}
