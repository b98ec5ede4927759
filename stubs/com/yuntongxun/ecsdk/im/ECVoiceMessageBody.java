// Stand-in for the vendor's IM SDK (not served): a voice body (a recorded file and its seconds).
package com.yuntongxun.ecsdk.im;

import java.io.File;

public class ECVoiceMessageBody extends ECFileMessageBody {

    private int duration;

    public ECVoiceMessageBody() {
    }

    public ECVoiceMessageBody(File file, int duration) {
        if (file != null) {
            setLocalUrl(file.getAbsolutePath());
            setFileName(file.getName());
            setLength(file.length());
        }
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
