/*
 * Holds a read-receipt reply: a status code and message, the read and unread totals, and a page of
 * members as ResultBean rows. The totals arrive as Strings, so a caller parses them before doing
 * any arithmetic. The outer toString includes the rows through List.toString.
 */
package com.yuntongxun.plugin.im.net.model;

import java.util.List;

/**
 * Reply of REST MessageReceipt (a reply, despite the name): the page of readers or non-readers and both totals.
 */
public class GetMessageReadStatusRequest {

    private String statusCode;
    private String statusMsg;
    /**
     * readCount and unReadCount are totals, while result holds only one page, so the list's size
     * can be smaller than either count.
     */
    private String readCount;
    private String unReadCount;
    /**
     * The list stays null until it is set.
     */
    private List<ResultBean> result;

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

    public String getReadCount() {
        return readCount;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public String getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(String unReadCount) {
        this.unReadCount = unReadCount;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * One member: account and read time (ms).
     */
    public static class ResultBean {

        private String useracc;
        /**
         * The time is kept as text, and the bean never parses it into a number or a date.
         */
        private String time;

        public String getUseracc() {
            return useracc;
        }

        public void setUseracc(String useracc) {
            this.useracc = useracc;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        @Override
        public String toString() {
            return "ResultBean{" + "useracc=" + useracc + ", " + "time=" + time + "}";
        }

    }

    @Override
    public String toString() {
        return "GetMessageReadStatusRequest{" + "statusCode=" + statusCode + ", " + "statusMsg=" + statusMsg + ", " + "readCount=" + readCount + ", " + "unReadCount=" + unReadCount + ", " + "result=" + result + "}";
    }

}
