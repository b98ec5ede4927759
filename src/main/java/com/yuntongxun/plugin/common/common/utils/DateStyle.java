/*
 * Each constant holds a SimpleDateFormat pattern, returned by getValue, that
 * DateUtil.StringToDate/DateToString turn into a formatter.
 */
package com.yuntongxun.plugin.common.common.utils;

/**
 * Date patterns of DateUtil.StringToDate/DateToString.
 */
public enum DateStyle {

    YYYY_MM_DD_HH_MM_SS("yyyy-MM-dd HH:mm:ss"),
    YYYY_MM_DD_HH_MM_CN("yyyy年MM月dd日 HH:mm"),
    YYYY_MM_DD_EN("yyyy/MM/dd"),
    HH_MM("HH:mm");

    private final String value;

    DateStyle(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
