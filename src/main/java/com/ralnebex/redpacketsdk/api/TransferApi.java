package com.ralnebex.redpacketsdk.api;

import com.ralnebex.redpacketsdk.bean.RedPacketInfo;

/**
 * Declares one request driven by a RedPacketInfo, with no return value.
 */
public interface TransferApi {
    void requestTransfer(RedPacketInfo redPacketInfo);
}
