package com.obrevo.rsperson.permission;

public interface LCRequestCode {

    public static final int CAMERA = 0x00;// 拍照
    public static final int AUDIO = 0x01;// 录音
    public static final int EXTERNAL = 0x02;// 存储
    public static final int CallPhone=0x04;//打电话
    public static final int LOCATION=0x05;// GPS定位
    /**
     * Distinct from LOCATION, as LCPermissionUtils tells requests apart only by this number.
     */
    public static final int CONTACT=0x03;// 获取联系方式
    public static final int BLUETOOTH=0x06;// 蓝牙
    public static final int OVERWINDOW=0x07;// 悬浮窗
    public static final int CALENDAR=0x08;// 日历
}
