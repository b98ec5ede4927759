// Stand-in for the vendor's IM SDK (not served): what the SDK reports while logged in (messages,
// notices about messages, group notices, the offline batch after login).
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.List;

public interface OnChatReceiveListener {

    void OnReceivedMessage(ECMessage msg);

    void onReceiveMessageNotify(ECMessageNotify notify);

    void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage notice);

    void onOfflineMessageCount(int count);

    /** -1 fetches every offline message, 0 none. */
    int onGetOfflineMessage();

    void onReceiveOfflineMessage(List<ECMessage> msgs);

    void onReceiveOfflineMessageCompletion();

    void onServicePersonVersion(int version);

    void onReceiveDeskMessage(ECMessage msg);

    void onSoftVersion(String loginPageText, int loginType);
}
