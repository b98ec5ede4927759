/*
 * Host queries on whether a voice or video call or meeting is in progress.
 */
package com.yuntongxun.plugin.im.manager;

/**
 * 判断是否在会议
 */
public interface OnIsMettingListener {

    public boolean IsVoiceMetting();

    public boolean isVoiceCalling();

    public boolean isVideoCalling();

    public boolean isVideoMeeting();


}
