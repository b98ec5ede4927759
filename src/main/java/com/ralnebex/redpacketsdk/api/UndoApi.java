package com.ralnebex.redpacketsdk.api;

/**
 * Declares a parameterless request; UndoRequest answers it with an array of setting strings.
 */
public interface UndoApi {
    void requestUndo();
}
