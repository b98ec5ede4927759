package com.ralnebex.redpacketsdk;

/**
 * Answer of one SDK request: the parsed value, or the server's code and message.
 */
public interface RPValueCallback<T> {
    void onSuccess(T result);

    void onError(String code, String message);
}
