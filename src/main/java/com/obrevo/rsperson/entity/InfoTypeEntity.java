/*
 * Holds a reply made of an int code, a text message and a DataBean whose only content is a list of
 * MsgClassBean entries. Each entry carries a count, names, values, locations, two int terminal
 * settings and a date string. All types are mutable getter/setter holders without logic, so a
 * reader goes from data to msgClass to each entry, checking for null at each step.
 */
package com.obrevo.rsperson.entity;

import java.util.List;

/**
 * 描述：信息分类
 */
public class InfoTypeEntity {

    /**
     * code and msg arrive alongside data, but this class does not tie any code value to whether
     * data is present. Check data for null regardless of code.
     */
    private int code;
    private String msg;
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
     * Wrapper holding only the msgClass list. A list that was never set stays null rather than
     * becoming empty.
     */
    public static class DataBean {
        private List<MsgClassBean> msgClass;

        public List<MsgClassBean> getMsgClass() {
            return msgClass;
        }

        /**
         * Keeps the caller's list reference, so later edits to that list show through getMsgClass.
         */
        public void setMsgClass(List<MsgClassBean> msgClass) {
            this.msgClass = msgClass;
        }

        public static class MsgClassBean {

            /**
             * count is an int that defaults to 0. Nothing here keeps it in step with other entries
             * or with the list size.
             */
            private int count;
            private String classifyValue;
            /**
             * ejectTerminal and displayTerminal are ints with no meaning or range defined in this
             * class.
             */
            private int ejectTerminal;
            private int displayTerminal;
            /**
             * nativeLocn, moveLocn and triggerLocn are three separate strings, and nothing here
             * relates one to another.
             */
            private String nativeLocn;
            private String moveLocn;
            private String classifyName;
            /**
             * dateString keeps the date as text. Nothing here parses it, so any format check
             * happens wherever the string is used.
             */
            private String dateString;
            private String triggerLocn;

            public String getDateString() {
                return dateString;
            }

            public void setDateString(String dateString) {
                this.dateString = dateString;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public String getTriggerLocn() {
                return triggerLocn;
            }

            public void setTriggerLocn(String triggerLocn) {
                this.triggerLocn = triggerLocn;
            }

            public int getDisplayTerminal() {
                return displayTerminal;
            }

            public void setDisplayTerminal(int displayTerminal) {
                this.displayTerminal = displayTerminal;
            }

            public String getClassifyValue() {
                return classifyValue;
            }

            public void setClassifyValue(String classifyValue) {
                this.classifyValue = classifyValue;
            }

            public String getNativeLocn() {
                return nativeLocn;
            }

            public void setNativeLocn(String nativeLocn) {
                this.nativeLocn = nativeLocn;
            }

            public int getEjectTerminal() {
                return ejectTerminal;
            }

            public void setEjectTerminal(int ejectTerminal) {
                this.ejectTerminal = ejectTerminal;
            }

            public String getMoveLocn() {
                return moveLocn;
            }

            public void setMoveLocn(String moveLocn) {
                this.moveLocn = moveLocn;
            }

            public String getClassifyName() {
                return classifyName;
            }

            public void setClassifyName(String classifyName) {
                this.classifyName = classifyName;
            }
        }
    }
}
