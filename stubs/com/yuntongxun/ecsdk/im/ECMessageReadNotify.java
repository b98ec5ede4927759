// Stand-in for the vendor's IM SDK (not served): the notice that a receiver read one of this
// account's messages (sender = the reader).
package com.yuntongxun.ecsdk.im;

public class ECMessageReadNotify extends ECMessageNotify {

    public ECMessageReadNotify(String msgId, String reader, String sessionId, long dateCreated) {
        super(NotifyType.READ, msgId, reader, sessionId, dateCreated);
    }
}
