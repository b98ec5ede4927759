// Stand-in for the vendor's IM SDK (not served): an input-state body (e.g. "typing") for one chat.
package com.yuntongxun.ecsdk.im;

import com.yuntongxun.ecsdk.ECMessageBody;

public class ECUserStateMessageBody extends ECMessageBody {

    private String message;

    public ECUserStateMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
