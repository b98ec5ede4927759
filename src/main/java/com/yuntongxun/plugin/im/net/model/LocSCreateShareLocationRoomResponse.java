/*
 * Holds a reply mapped from JSON: a string status code and message, an optional room number and a
 * list of room entries. No field has an initializer, so any key missing from the reply leaves its
 * field null. Callers must check data and locationRoomNo before use.
 */
package com.yuntongxun.plugin.im.net.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of REST Create/Join/Quit/DeleteShareLocationRoom, PostShareLocationData and
 * GetLocationRoomByUser. locationRoomNo is the room a create made; data lists the rooms a user
 * is in.
 */
public class LocSCreateShareLocationRoomResponse {

    private String statusCode;
    private String statusMsg;
    private String locationRoomNo;
    /**
     * Null when the reply carries no data key, so check it before iterating.
     */
    private List<DataBean> data;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getLocationRoomNo() {
        return locationRoomNo;
    }

    public void setLocationRoomNo(String locationRoomNo) {
        this.locationRoomNo = locationRoomNo;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One room (JSON key locationRoomNo, named ...X here beside the outer field).
     */
    public static class DataBean {

        /**
         * The annotation binds the JSON key locationRoomNo to this field whatever the Java name
         * is; renaming the field leaves parsing as it is, while editing the annotation value stops
         * it matching the key.
         */
        @SerializedName("locationRoomNo")
        private String locationRoomNoX;

        public String getLocationRoomNoX() {
            return locationRoomNoX;
        }

        public void setLocationRoomNoX(String locationRoomNoX) {
            this.locationRoomNoX = locationRoomNoX;
        }

        @Override
        public String toString() {
            return "DataBean{locationRoomNo=" + locationRoomNoX + "}";
        }
    }

    @Override
    public String toString() {
        // data prints through List.toString, which calls each DataBean.toString, so entries appear
        // as DataBean{locationRoomNo=...}.
        return "LocSCreateShareLocationRoomResponse{statusCode=" + statusCode + ", statusMsg=" + statusMsg
                + ", locationRoomNo=" + locationRoomNo + ", data=" + data + "}";
    }
}
