package com.ralnebex.redpacketsdk.api;

/**
 * Declares a single parameterless request whose results must come back another way.
 */
public interface ProtocolApi {
    void requestProtocol();
}
