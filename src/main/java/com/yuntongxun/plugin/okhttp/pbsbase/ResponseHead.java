/*
 * Gson bean for the status part of a PBS answer; each field stays null when the JSON omits it.
 */
package com.yuntongxun.plugin.okhttp.pbsbase;

/**
 * Head of a PBS answer: status code ("000000" = done) and message.
 */
public class ResponseHead {

    private String statusCode;
    private String statusMsg;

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

    @Override
    public String toString() {
        // Prints both fields for logging; a null field prints as the text null.
        return "ResponseHead{statusCode='" + statusCode + "', statusMsg='" + statusMsg + "'}";
    }
}
