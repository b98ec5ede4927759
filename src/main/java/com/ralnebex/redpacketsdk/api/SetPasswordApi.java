package com.ralnebex.redpacketsdk.api;

/**
 * Declares one request taking a single string argument named payment.
 */
public interface SetPasswordApi {
    void setPassword(String payment);
}
