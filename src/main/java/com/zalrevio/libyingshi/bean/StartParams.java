package com.zalrevio.libyingshi.bean;

import java.io.Serializable;

/**
 * What the player is opened with (from the plug-in's JSON): the camera cloud's appKey and
 * accessToken, the device and camera, the folder for captures (path), and whether the PTZ
 * (pan/tilt/zoom) joystick may be used.
 */
public class StartParams implements Serializable {
    private String accessToken;
    private String appKey;
    private String deviceSerial;
    private int cameraNo;
    private String path;
    private boolean enablePtz;
    private String unablePtzTips;

    public String getAccessToken() {
        return accessToken;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isEnablePtz() {
        return enablePtz;
    }

    public void setEnablePtz(boolean enablePtz) {
        this.enablePtz = enablePtz;
    }

    public String getUnablePtzTips() {
        return unablePtzTips;
    }

    public void setUnablePtzTips(String unablePtzTips) {
        this.unablePtzTips = unablePtzTips;
    }
}
