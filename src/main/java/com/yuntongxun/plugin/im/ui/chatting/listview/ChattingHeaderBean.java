package com.yuntongxun.plugin.im.ui.chatting.listview;

/**
 * One entry of the chat's header strip: flag 1 a running location share (with its room), flag 2
 * a group meeting, flag 5 the speak hint.
 */
public class ChattingHeaderBean {

    private String title;
    private int resId;
    private int flag;
    private String locationRoomNoX;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getLocationRoomNoX() {
        return locationRoomNoX;
    }

    public void setLocationRoomNoX(String locationRoomNoX) {
        this.locationRoomNoX = locationRoomNoX;
    }
}
