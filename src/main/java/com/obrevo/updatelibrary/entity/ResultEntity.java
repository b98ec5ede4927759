/*
 * Holds the parsed answer of the version check as plain mutable fields with getter and setter
 * pairs. It does no validation, so each field keeps its Java default (0, null or false) until a
 * setter fills it. DataBean nests the update details, and its flag getters are named isIsNew and
 * isIsForce.
 */
package com.obrevo.updatelibrary.entity;

/**
 * Answer of the version check: {code, msg, data:{isNew, isForce, downloadUrl, versionName, message,
 * switchDownload}}.
 */
public class ResultEntity {
    /**
     * Result code as received; nothing in this class gives any value a meaning.
     */
    private int code;
    private String msg;
    /**
     * Null until set, so callers should check getData() before reading update details.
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

    /**
     * Static so that it can be created without an outer ResultEntity instance.
     */
    public static class DataBean {
        /** true when the installed version is the newest one */
        private boolean isNew;
        private boolean isForce;
        private String downloadUrl;
        private String versionName;
        private String message;
        /** true: download through the browser page instead of in the app */
        private boolean switchDownload;

        public boolean isIsNew() {
            return isNew;
        }

        public void setIsNew(boolean isNew) {
            this.isNew = isNew;
        }

        public boolean isIsForce() {
            return isForce;
        }

        public void setIsForce(boolean isForce) {
            this.isForce = isForce;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public boolean isSwitchDownload() {
            return switchDownload;
        }

        public void setSwitchDownload(boolean switchDownload) {
            this.switchDownload = switchDownload;
        }
    }
}
