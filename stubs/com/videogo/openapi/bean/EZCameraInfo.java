// Stand-in for the EZVIZ camera SDK (not served; a camera cloud, see EZPlayer).
package com.videogo.openapi.bean;

public class EZCameraInfo {

    private int cameraNo;

    public int getCameraNo() {
        return cameraNo;
    }

    public void setCameraNo(int cameraNo) {
        this.cameraNo = cameraNo;
    }
}
