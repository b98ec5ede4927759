package com.ralnebex.redpacketsdk.api;

import com.ralnebex.redpacketsdk.bean.RedPacketInfo;

/**
 * Declares one request driven by a RedPacketInfo, answering nothing directly.
 */
public interface RedPacketDetailApi {
    void requestRedPacketDetail(RedPacketInfo redPacketInfo);
}
