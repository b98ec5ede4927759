// Stand-in for the vendor's IM SDK (not served): the call setup of the voice/video engine. Calls
// are a device and media service that this stand-in does not provide; the settings are only kept.
package com.yuntongxun.ecsdk;

import java.util.EnumMap;
import java.util.Map;

public class ECVoIPSetupManager {

    /** Audio codecs the app switches (it stores their names). */
    public enum Codec {
        Codec_OPUS16
    }

    private final Map<Codec, Boolean> codecs = new EnumMap<Codec, Boolean>(Codec.class);
    private boolean codecRed;
    private String inComingRingUrl;
    private String outGoingRingUrl;
    private String busyRingTone;
    private VoIPCallUserInfo callUserInfo;

    public void setInComingRingUrl(boolean enabled, String url) {
        inComingRingUrl = enabled ? url : null;
    }

    public void setOutGoingRingUrl(boolean enabled, String url) {
        outGoingRingUrl = enabled ? url : null;
    }

    public void setBusyRingTone(boolean enabled, String url) {
        busyRingTone = enabled ? url : null;
    }

    public void setCodecEnabled(Codec codec, boolean enabled) {
        codecs.put(codec, enabled);
    }

    public void setCodecRed(boolean red) {
        codecRed = red;
    }

    public void setVoIPCallUserInfo(VoIPCallUserInfo info) {
        callUserInfo = info;
    }
}
