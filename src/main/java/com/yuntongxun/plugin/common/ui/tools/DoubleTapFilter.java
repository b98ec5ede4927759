package com.yuntongxun.plugin.common.ui.tools;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps a screen or action from being started twice by a double tap: a key stays taken until
 * it is removed (when its screen closes) or everything is cleared (logout).
 */
public class DoubleTapFilter {

    private static final Set<String> sTaken = new HashSet<>();

    /** Takes the key; false when it is already taken (the second tap). */
    public static synchronized boolean filter(String key) {
        return key != null && sTaken.add(key);
    }

    public static synchronized void remove(String key) {
        sTaken.remove(key);
    }

    public static synchronized void clear() {
        sTaken.clear();
    }
}
