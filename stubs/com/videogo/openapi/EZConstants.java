// Stand-in for the EZVIZ camera SDK (not served; a camera cloud, see EZPlayer).
package com.videogo.openapi;

public class EZConstants {

    public enum EZPTZAction {
        EZPTZActionSTART, EZPTZActionSTOP
    }

    public enum EZPTZCommand {
        EZPTZCommandLeft, EZPTZCommandRight, EZPTZCommandUp, EZPTZCommandDown, EZPTZCommandZoomIn, EZPTZCommandZoomOut
    }

    public enum EZTalkbackCapability {
        EZTalkbackNoSupport, EZTalkbackFullDuplex, EZTalkbackHalfDuplex
    }

    public enum EZPlaybackRate {
        EZ_PLAYBACK_RATE_1_4, EZ_PLAYBACK_RATE_1_2, EZ_PLAYBACK_RATE_1, EZ_PLAYBACK_RATE_2, EZ_PLAYBACK_RATE_4,
        EZ_PLAYBACK_RATE_8, EZ_PLAYBACK_RATE_16
    }
}
