// Stand-in for the EZVIZ camera SDK (not served; a camera cloud, see EZPlayer).
package com.videogo.openapi.bean;

import com.videogo.openapi.EZConstants;

import java.util.ArrayList;
import java.util.List;

public class EZDeviceInfo {

    private List<EZCameraInfo> cameraInfoList = new ArrayList<>();
    private EZConstants.EZTalkbackCapability supportTalk = EZConstants.EZTalkbackCapability.EZTalkbackNoSupport;

    public List<EZCameraInfo> getCameraInfoList() {
        return cameraInfoList;
    }

    public void setCameraInfoList(List<EZCameraInfo> cameraInfoList) {
        this.cameraInfoList = cameraInfoList;
    }

    public EZConstants.EZTalkbackCapability isSupportTalk() {
        return supportTalk;
    }

    public void setSupportTalk(EZConstants.EZTalkbackCapability supportTalk) {
        this.supportTalk = supportTalk;
    }
}
