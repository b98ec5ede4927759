package com.ralnebex.redpacketsdk.api;

/**
 * Declares one parameterless request that hands nothing back to its caller.
 */
public interface PayTypeListApi {
    void requestPayTypes();
}
