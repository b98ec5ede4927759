package com.ralnebex.redpacketsdk.api;

/**
 * Declares one parameterless request with no return value.
 */
public interface PayInfoApi {
    void requestPayInfo();
}
